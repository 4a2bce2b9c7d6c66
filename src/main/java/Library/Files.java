/*
 * Wraps Android storage and java.io calls in static helpers that take plain path strings and
 * report failure through return values, empty strings or the Android log instead of exceptions.
 * Text goes to and from disk as ISO-8859-1, one byte per char, so FileWrite, FileLoad and the
 * in-memory serializers round-trip byte for byte. The listing methods walk directories with
 * File.listFiles and build records whose fields are joined by pvchrSep2 and ended by pvchrSep3.
 * DeleteEmptyDirectories splits the GetDirectoriesRec output on those separators. TraceError logs
 * by appending through the positional FileWrite.
 */
package Library;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class Files {
	
	/**
	 * Field separator inside each listing record, placed between name, date and size.
	 */
	private static char pvchrSep2 = (char)255;
	/**
	 * Record terminator after each listing entry, so callers split a listing on this char first.
	 */
	private static char pvchrSep3 = (char)254;
	
	public static char PathSeparator() {
		return File.separatorChar;
	}
	
	// Obtiene el Directorio raíz 
	public static File GetExternalStorageDirectory() {
		//Obtiene la ruta de SDCard
		return Environment.getExternalStorageDirectory();
	}
	
	// Comprueba que la SDCard este lista, procesando los diferentes estados que puede tener
	public static String comprobarSDCard(){
		//Obtiene el estado de la SDCard
		String lcstrAuxSDCardStatus = Environment.getExternalStorageState();
		// An empty result means the card is mounted read-write or is in a state not handled below.
		// Read-only returns a text starting with Warning, and every other handled state returns
		// one starting with Error.
		String	lcstrSalida = "";
		
		if (lcstrAuxSDCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			//lo ha encontrado y se puede leer y escribir en el 
			lcstrSalida = "";
		} else if(lcstrAuxSDCardStatus.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
			//Solo lectura
			lcstrSalida = "Warning, la tarjeta SDCard sólo se puede leer.\nEsto no impedirá el buen funcionamiento de la aplicación de lectura";
		} else if(lcstrAuxSDCardStatus.equals(Environment.MEDIA_NOFS)){
			//Sin formato o con un formato no soportado
			lcstrSalida = "Error, la tarjeta SDCard no se puede usar, no tiene un formato aceptado o no está correctamente formateada.";
		} else if(lcstrAuxSDCardStatus.equals(Environment.MEDIA_REMOVED)){
			//SDCard ha sido retirado
			lcstrSalida = "Error, la tarjeta SDCard no se encuentra, para utilizar el lector necesita insertar una tarjeta SD Card en el móvil.";
		} else if(lcstrAuxSDCardStatus.equals(Environment.MEDIA_SHARED)){
			//En uso por conexion USB
			lcstrSalida = "Error, la tarjeta SDCard no está montada porque se está utilizando conectada mediante USB. Desconectela y vuelva a intentarlo.";
		} else if(lcstrAuxSDCardStatus.equals(Environment.MEDIA_UNMOUNTABLE)){
			//No se puede montar porque esta corrompida o dañada
			lcstrSalida = "Error, la tarjeta SDCard no puede montarse.\nEsto puede deberse a que se encuentra corrupta o dañada.";
		} else if(lcstrAuxSDCardStatus.equals(Environment.MEDIA_UNMOUNTED)){
			//la SDCard no esta montada
			lcstrSalida = "Error, la tarjeta SDCard está presente en el móvil pero no está montada. Móntela antes de usar el programa.";
		} else {
			//Cualquier otro estado
			lcstrSalida = "";
		}
		
		return lcstrSalida;
	}
	
		/**
		 * Joins a directory and a name through File and makes the result absolute. Any exception
		 * leaves the result as the empty string.
		 */
		public static String GetAbsolutePath(String vlstrDirPath, String vlstrDirName) {
			String lcstrPath = "";
			File lcclsFile;
			try {
				lcclsFile = new File(vlstrDirPath, vlstrDirName);
				lcstrPath = lcclsFile.getAbsolutePath();
			}
			catch (Exception er) {}
			return lcstrPath;
		}
		
		// Devuelve la ruta sin el fichero
		public static String GetPath(String vlstrFilePathName) {
			String lcstrPath = "";
			File lcclsFile;
			try {
				lcclsFile = new File(vlstrFilePathName);
				// The concatenation turns a null parent into the text "null". For example
				// "notes.txt" has no parent and yields "null", while "/a/b.txt" yields "/a".
				lcstrPath = "" + lcclsFile.getParent();
			}
			catch (Exception er) {}
			return lcstrPath;
		}
	
		// Verifica que exista una carpeta
		public static boolean DirectoryExists(String vlstrDirPath) {
			// The result starts true, so if building the File throws, the method still reports
			// that the directory exists.
			boolean lcbooResult = true;	
			File  lcclsDirectoryRoot  = null;
			try {
				lcclsDirectoryRoot  =  new File(vlstrDirPath);
				// exists() is also true for a regular file, so a file at this path counts as an
				// existing directory.
				if (!lcclsDirectoryRoot.exists()) lcbooResult = false;
				lcclsDirectoryRoot = null;
			}	
			catch (Exception er){
				ERROR("Files", "DirectoryExists " + er.toString() + " [" + vlstrDirPath + "]");
			}	
			return lcbooResult;
		} 
			
		public static boolean DirectoryCreate(String vlstrDirPath) {
			boolean lcbooResult = false;	
			File  lcclsDirectoryRoot  = null;
			try {
				lcclsDirectoryRoot  =  new File(vlstrDirPath);
				// mkdirs creates any missing parents too. An existing path returns false, so false
				// here does not mean failure.
				if (!lcclsDirectoryRoot.exists()) {
					lcbooResult = lcclsDirectoryRoot.mkdirs();
					if (lcbooResult) DEBUG("", "DirectoryCreated " + vlstrDirPath);
				}
				lcclsDirectoryRoot = null;
			}	
			catch (Exception er){
				ERROR("Files", "DirectoryCreate " + er.toString() + " [" + vlstrDirPath + "]");
			}	
			return lcbooResult;
		} 
		
		public static boolean DirectoryRemove(String vlstrDirPath) {
			boolean lcbooResult = false;	
			File  lcclsDirectoryRoot  = null;
			try {
				lcclsDirectoryRoot  =  new File(vlstrDirPath);
				// File.delete removes a directory only when it is empty, so a non-empty directory
				// leaves the result false.
				if ((lcclsDirectoryRoot.exists()) && (lcclsDirectoryRoot.canWrite())) {
					lcbooResult = lcclsDirectoryRoot.delete();
					if (lcbooResult) DEBUG("", "DirectoryRemoved " + vlstrDirPath);
				}
				lcclsDirectoryRoot = null;
			}	
			catch (Exception er){
				ERROR("Files", "DirectoryRemove " + er.toString() + " [" + vlstrDirPath + "]");
			}	
			return lcbooResult;
		} 
		
		public static boolean FileExist(String vlstrFilePath) {
			boolean lcbooResult = false;
			File lcclsFile;
			try {
				lcclsFile = new File(vlstrFilePath);
				lcbooResult = lcclsFile.exists();
			}
			catch (Exception er) {
			}
			return lcbooResult;
		}
		
		public static long FileLen(String vlstrFilePath) {
			long lclonLen = 0;
			File lcclsFile;
			try {
				lcclsFile = new File(vlstrFilePath);
				// A missing or unreadable file reports length 0, the same as an empty file.
				if ((lcclsFile.exists()) && (lcclsFile.canRead())) {
					lclonLen = lcclsFile.length();
				}
			}
			catch (Exception er) {
			}
			return lclonLen;
		}
		
		public static Date FileModifiedGet(String vlstrFilePath) {
			// Epoch zero is returned when the file is missing, unreadable or an error occurs.
			Date lcdatMod = new Date(0L);
			File lcclsFile;
			try {
				lcclsFile = new File(vlstrFilePath);
				if ((lcclsFile.exists()) && (lcclsFile.canRead())) {
					lcdatMod = new Date(lcclsFile.lastModified());
				}
			}
			catch (Exception er) {
				ERROR("Files", "FileModifiedGet " + er.toString());
			}
			return lcdatMod;
		}
		
		public static boolean FileModifiedSet(String vlstrFilePath, Date vldatLastModified) {
			boolean lcbooMod = false;
			File lcclsFile;
			try {
				lcclsFile = new File(vlstrFilePath);
				if ((lcclsFile.exists()) && (lcclsFile.canWrite())) {
					// setLastModified takes milliseconds, so the Date is converted through
					// Dates.SYSDATETOLONG first.
					lcbooMod = lcclsFile.setLastModified(Dates.SYSDATETOLONG(vldatLastModified));
				}
			}
			catch (Exception er) {
				ERROR("Files", "FileModifiedSet " + er.toString());
			}
			return lcbooMod;
		}
		
		public static boolean FileMove(String vlstrSource, String vlstrTarget) {
			boolean lcbooResp = false;
			File lcclsFileSource;
			File lcclsFileTarget;
			try {
				lcclsFileSource = new File(vlstrSource);
				if (lcclsFileSource.exists()) {
					lcclsFileTarget = new File(vlstrTarget);
					// Any existing target is deleted before the rename, and the delete's own
					// result is not checked.
					if (lcclsFileTarget.exists()) lcclsFileTarget.delete();
					lcbooResp = lcclsFileSource.renameTo(lcclsFileTarget);
				}
			}
			catch (Exception er) {
				ERROR("Files", "FileMove " + er.toString());
			}
			return lcbooResp;
		}
		
		public static boolean FileCopy(String vlstrSource, String vlstrTarget) {
			boolean lcbooResp = false;
			File lcclsFileSource;
			File lcclsFileTarget;
			FileInputStream lcclsFileInputStream;
			FileOutputStream lcclsFileOutput;
			int lcintBytesRead;
			byte[] lcBytBuffer;
			try {
				lcclsFileSource = new File(vlstrSource);
				if ((lcclsFileSource.exists()) && (lcclsFileSource.canRead())) {
					lcclsFileInputStream = new FileInputStream(lcclsFileSource);
					lcclsFileTarget = new File(vlstrTarget);
					// Abrir el destino lo crea o lo vacía si ya existía
					lcclsFileOutput = new FileOutputStream(lcclsFileTarget);
					if (lcclsFileTarget.canWrite()) {
						lcBytBuffer = new byte[1024];
						// Copies in 1024-byte chunks until read returns -1. Each write uses the
						// actual count read, so a short final chunk is written exactly.
						while ((lcintBytesRead = lcclsFileInputStream.read(lcBytBuffer)) != -1) {
							lcclsFileOutput.write(lcBytBuffer, 0, lcintBytesRead);
						}
						// True only after every chunk is written. An exception part-way leaves the
						// result false and goes to the catch.
						lcbooResp = true;
					}
					lcclsFileInputStream.close();
					lcclsFileOutput.flush();
					lcclsFileOutput.close();
				}
			}
			catch (Exception er) {
				ERROR("Files", "FileCopy " + er.toString());
			}
			return lcbooResp;
		}
		
		// Escribe texto en un File
		public static void FileWrite(String vlstrFilePath, String vlstrMsg) {
			File lcclsFile;
			FileOutputStream lcclsFileOutputStream;
			try {
				lcclsFile = new File(vlstrFilePath);
				// Parent directories are created first. DirectoryCreate returning false for an
				// existing parent is harmless here.
				DirectoryCreate(lcclsFile.getParent());
				if (!lcclsFile.exists()) lcclsFile.createNewFile();
				if (lcclsFile.canWrite()) {
					// FileOutputStream without append truncates, so the file ends up holding only
					// vlstrMsg.
					lcclsFileOutputStream = new FileOutputStream(lcclsFile);
					// ISO-8859-1 stores each char as one byte, which matches how FileLoad maps
					// bytes back to chars. Characters above 255 are replaced by the encoder.
					lcclsFileOutputStream.write(vlstrMsg.getBytes("ISO-8859-1"));
					lcclsFileOutputStream.close();
				}
			}
			catch (Exception er) {
				ERROR("Files", "FileWrite " + er.toString());
			}
		}
		
		// Escribe imagen en un File
		public static void FileImageWrite(String vlstrFilePath, Bitmap.CompressFormat vlenuFormat, int vlintCompress, Bitmap vlimgBitMap) {
			File lcclsFile;
			FileOutputStream lcclsFileOutputStream;
			try {
				lcclsFile = new File(vlstrFilePath);
				DirectoryCreate(lcclsFile.getParent());
				// Any old image is deleted and recreated, so the file holds only the newly
				// compressed bitmap.
				if (lcclsFile.exists()) lcclsFile.delete();
				if (!lcclsFile.exists()) lcclsFile.createNewFile();
				if (lcclsFile.canWrite()) {
					lcclsFileOutputStream = new FileOutputStream(lcclsFile);
					// vlintCompress is the quality hint Bitmap.compress takes, from 0 to 100.
					// Lossless formats such as PNG ignore it.
					vlimgBitMap.compress(vlenuFormat, vlintCompress, lcclsFileOutputStream);
					lcclsFileOutputStream.flush();
					lcclsFileOutputStream.close();
				}
			}
			catch (Exception er) {
				ERROR("Files", "FileWrite " + er.toString());
			}
		}
		
		// vllngPos==-1 > Escribimos al final (Append)
		// vllngPos==-2 > Sobreescribimos (Overwrite)
		// en otro caso vllngPos es la posición en la que se escribe el file
		public static void FileWrite(String vlstrFilePath, long vllngPos, String vlstrMsg) {
			File lcclsFile;
			RandomAccessFile lcclsRandomAccessFile;
			try {
				lcclsFile = new File(vlstrFilePath);
				DirectoryCreate(lcclsFile.getParent());
				if (!lcclsFile.exists()) lcclsFile.createNewFile();
				if (lcclsFile.canWrite()) {
					// Mode "rws" writes content and metadata to the device on every write, so each
					// trace line is on disk once the call returns.
					lcclsRandomAccessFile = new RandomAccessFile(lcclsFile, "rws");
					if (vllngPos==-1) {
						// Append: for a 10-byte file the write starts at offset 10.
						lcclsRandomAccessFile.seek(lcclsRandomAccessFile.length());
					}
					else if (vllngPos==-2) {
						// Truncating to zero leaves the pointer at 0, so the text replaces the
						// whole old content.
						lcclsRandomAccessFile.setLength(0);
					}
					else {
						// Any other value is an absolute offset. A position past the end grows the
						// file, and a negative value other than -1 or -2 makes seek throw, which
						// is caught and logged.
						lcclsRandomAccessFile.seek(vllngPos);
					}
					lcclsRandomAccessFile.write(vlstrMsg.getBytes("ISO-8859-1"));
					lcclsRandomAccessFile.close();
				}
			}
			catch (Exception er) {
				ERROR("Files", "FileWrite " + er.toString());
			}
		}
		
		// Carga todo el File en un string
		public static String FileLoad(String vlstrFilePath) {
			String lcstrResult;
			File lcclsFile;
			FileInputStream lcclsFileInputStream;
			BufferedInputStream lcclsBufferedInputStream;
			StringBuilder lcstrFileC;
			int lcintByte;
			try {
				lcclsFile = new File(vlstrFilePath);
				if (lcclsFile.exists()) {
					if (lcclsFile.canRead()) {
						lcclsFileInputStream = new FileInputStream(lcclsFile);
						lcclsBufferedInputStream = new BufferedInputStream(lcclsFileInputStream);
						lcstrFileC = new StringBuilder();
						// Reads one byte at a time through the buffer and casts each byte, 0 to
						// 255, straight to a char. This is the same mapping as ISO-8859-1
						// decoding.
						do {
							lcintByte = lcclsBufferedInputStream.read();
							if(lcintByte!=-1) lcstrFileC.append((char)lcintByte);
						} while (lcintByte != -1);
						lcclsFileInputStream.close();
						lcclsBufferedInputStream.close();
						lcstrResult = lcstrFileC.toString();
					}
					else {
						// Unreadable, missing and failed files all return the empty string, so
						// callers cannot tell them apart from an empty file.
						lcstrResult = "";
					}
				}
				else {
					lcstrResult = "";
				}
			}
			catch (Exception er) {
				lcstrResult = "";
				ERROR("Files", "FileLoad " + er.toString());
			}
			return lcstrResult;
		}
		
		// Carga un fragmento del File desde la posición indicada; los errores se añaden a vlstrError
		public static String FileLoad(String vlstrFilePath, long vllngPosIni, long vllngLength, StringBuilder vlstrError) {
			String lcstrResult;
			File lcclsFile;
			RandomAccessFile lcclsRandomAccessFile;
			long lclngFileLength;
			long lclngBufferSize;
			byte[] lcbytBuffer;
			try {
				lcstrResult = "";
				lcclsFile = new File(vlstrFilePath);
				if (lcclsFile.exists()) {
					if (lcclsFile.canRead()) {
						lcclsRandomAccessFile = new RandomAccessFile(lcclsFile, "r");
						lclngFileLength = lcclsRandomAccessFile.length();
						// Nothing is read when the start is at or past the end of the file or the
						// length is not positive. In that case the result stays empty and no error
						// is appended.
						if ((vllngPosIni < lclngFileLength) && (vllngLength > 0)) {
							lclngBufferSize = vllngLength;
							// Clamps the read to the end of the file. For example, a 100-byte file
							// with position 90 and length 20 gives a 10-byte buffer.
							if ((vllngPosIni + vllngLength) > lclngFileLength) lclngBufferSize = lclngFileLength - vllngPosIni;
							// The long size is cast to int for the array, so one call is bounded
							// by the array size limit.
							lcbytBuffer = new byte[(int)lclngBufferSize];
							lcclsRandomAccessFile.seek(vllngPosIni);
							lcclsRandomAccessFile.read(lcbytBuffer);
							lcstrResult = new String(lcbytBuffer, "ISO-8859-1");
						}
						lcclsRandomAccessFile.close();
					}
				}
				else {
					// Only a missing file adds text to vlstrError. An existing but unreadable file
					// returns empty with no message.
					vlstrError.append("File doesn't exist.");
				}
			}
			catch (Exception er) {
				vlstrError.append(er.getMessage());
				ERROR("Files", "FileLoad " + er.toString());
				lcstrResult = "";
			}
			return lcstrResult;
		}
		
		public static void Trace(String vlstrFilePath, String vlstrMsg) {
			try {
				// Same as TraceError. This extra catch keeps any failure away from the caller.
				TraceError(vlstrFilePath, vlstrMsg);
			}
			catch (Exception er) {
			}
		}
		
		public static void TraceError(String vlstrFilePath, String vlstrMsg) {
			Date lcdatNow;
			String lcstrTrama;
			DateFormat lcclsDateFormat;
			try {
				lcdatNow = new Date();
				lcclsDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
				// Each line is prefixed with the time of day to the millisecond and ends in CRLF.
				// For example, "14:03:07.215 started\r\n".
				lcstrTrama = lcclsDateFormat.format(lcdatNow) + " " + vlstrMsg + "\r\n";
				// Position -1 makes FileWrite append, so trace lines build up in order in one
				// file.
				FileWrite(vlstrFilePath, -1,lcstrTrama);
			}
			catch (Exception er) {
			}
		}
		
		public static void DEBUG(String vlstrLogTag, String vlstrMessage) {
			android.util.Log.d(vlstrLogTag, vlstrMessage);
		}
		
		public static void ERROR(String vlstrLogTag, String vlstrMessage) {
			android.util.Log.e(vlstrLogTag, vlstrMessage);
		}

		public static String ReadLog(String vlstrOptions) {
		    StringBuilder lcstrLog; 
		    Process process;
		    BufferedReader bufferedReader;
		    String lcstrLine;
			lcstrLog = new StringBuilder();
			try {
				// Runs the given command line as a separate process and reads its standard output.
				process = Runtime.getRuntime().exec(vlstrOptions);
				bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				while ((lcstrLine = bufferedReader.readLine()) != null) {
					// Every output line is re-terminated with CRLF. Any exception stops the read
					// and returns what was collected so far.
					lcstrLog.append(lcstrLine + "\r\n");
				}
				bufferedReader.close();
				process.destroy();
			} catch (Exception er) {
			}
			return lcstrLog.toString();
		}
			
		/**
		 * Unlike the other helpers this is an instance method. It starts the command and does not
		 * wait for it or read its output.
		 */
		public void WriteLogToDisk(String vlstrOptions) {
			try {
				Runtime.getRuntime().exec(vlstrOptions);
			} catch (Exception er) {
			} 
		}
		
	// Object <-> File
		public static void Serialize(String vlstrFilePath, Object vlobjObject) {
			File lcclsFile;
			FileOutputStream lcclsFileOutputStream;
			ObjectOutputStream lcclsObjectOutputStream;
			try {
				lcclsFile = new File(vlstrFilePath);
				// The parent directory is not created here, so createNewFile throws if it is
				// missing, and that exception is swallowed.
				if (!lcclsFile.exists()) lcclsFile.createNewFile();
				if (lcclsFile.canWrite()) {
					lcclsFileOutputStream = new FileOutputStream(lcclsFile);
					lcclsObjectOutputStream = new ObjectOutputStream(lcclsFileOutputStream);
					// writeObject needs the whole object graph to be Serializable, or it throws
					// and nothing more is written.
					lcclsObjectOutputStream.writeObject(vlobjObject);
					lcclsObjectOutputStream.close();
				}
			}
			catch (Exception er) {
			}
		}

		public static Object Deserialize(String vlstrFilePath) {
			// A plain new Object() is returned when the file is missing or reading fails. Callers
			// detect success by checking the returned type.
			Object lcobjSalida = new Object();
			File lcclsFile;
			FileInputStream lcclsFileInputStream;
			ObjectInputStream lcclsObjectInputStream;
			try {
				lcclsFile = new File(vlstrFilePath);
				if ((lcclsFile.exists()) && (lcclsFile.canRead())) {
					lcclsFileInputStream = new FileInputStream(lcclsFile);
					lcclsObjectInputStream = new ObjectInputStream(lcclsFileInputStream);
					lcobjSalida = lcclsObjectInputStream.readObject();
					lcclsObjectInputStream.close();
				}
			}
			catch (Exception er) {
			}
			return lcobjSalida;
		}
		
	// Object <-> String (en memoria)
		
		public static String SerializeM(Object vlobjObject) {
			String lcstrResult = "";
			ByteArrayOutputStream lcclsByteArrayOutputStream;
			ObjectOutput lcobjObjectOutput;
			try {
				lcclsByteArrayOutputStream = new ByteArrayOutputStream();
				lcobjObjectOutput = new ObjectOutputStream(lcclsByteArrayOutputStream);
				lcobjObjectOutput.writeObject(vlobjObject);
				lcobjObjectOutput.close();
				// ISO-8859-1 maps every byte 0 to 255 to exactly one char, so the binary stream
				// survives being held as a String.
				lcstrResult = lcclsByteArrayOutputStream.toString("ISO-8859-1");
			}
			catch (Exception er) {
				
			}
			return lcstrResult;
		}

		public static Object DeserializeM(String vlstrObjectSerial) {
			Object lcobjObject = new Object();
			ObjectInputStream lcclsObjectInputStream;
			try {
				// The empty string is the value SerializeM returns on failure, and it maps back to
				// the same placeholder Object.
				if (!vlstrObjectSerial.equals("")) {
					lcclsObjectInputStream = new ObjectInputStream(new ByteArrayInputStream(vlstrObjectSerial.getBytes("ISO-8859-1")));
					lcobjObject = lcclsObjectInputStream.readObject();
					lcclsObjectInputStream.close();
				}
			}
			catch (Exception er) {
			}
			return lcobjObject;
		}
		
	// Obtiene todos los ficheros de un directorio y subdirectorios (recursivo) con máscara
	// Formato de devolución "Nombre(ruta absoluta menos la inicial) pvchrSep2 Fecha(yyyyMMddHHmmss) pvchrSep2 Tamaño pvchrSep3" 
		public static String GetFilesRec(String vlstrDirRootPath, String vlstrMask) {
			// Adds a trailing slash so the prefix that the recursion strips leaves names with no
			// leading separator. For example, "/sdcard/data" becomes "/sdcard/data/", and file
			// /sdcard/data/a/b.txt is listed as "a/b.txt".
			if (!vlstrDirRootPath.trim().endsWith("/")) vlstrDirRootPath = vlstrDirRootPath.trim() + "/";
			return GetFilesRec(vlstrDirRootPath, vlstrDirRootPath, vlstrMask);
		}
		
		/**
		 * vlstrDirRoot stays fixed as the prefix to strip, while vlstrDirRootPath moves down one
		 * directory per call.
		 */
		private static String GetFilesRec(String vlstrDirRoot, String vlstrDirRootPath, String vlstrMask) {
			File lcclsDirRootPath;
			String lcstrResult;
			try {
				lcstrResult = "";
				lcclsDirRootPath = new File(vlstrDirRootPath);
				if ((lcclsDirRootPath.exists()) && (lcclsDirRootPath.canRead())) {
					for(File lcclsFile : lcclsDirRootPath.listFiles()) {
						if(lcclsFile.isDirectory()) {
							// Recurses before the sibling files that follow, so entries come out
							// in listFiles order, which is not sorted.
							lcstrResult += GetFilesRec(vlstrDirRoot, vlstrDirRootPath + lcclsFile.getName() + "/", vlstrMask);
	                     }
	                     else {
	                    	 // The mask is a plain suffix test, not a wildcard. For example ".txt"
	                    	 // matches "a.txt", and an empty mask matches every file.
	                    	 if((vlstrMask.equals("")) || (lcclsFile.getName().endsWith(vlstrMask))) {
		                    	 // Each record has the form name, separator, yyyyMMddHHmmss
		                    	 // modified time, separator, byte size, terminator. replace
		                    	 // removes the root text wherever it occurs in the absolute path.
		                    	 lcstrResult +=  lcclsFile.getAbsolutePath().replace(vlstrDirRoot, "") + pvchrSep2 + 
		                    			 		 Strings.SYSFORMAT(Dates.SYSLONGTODATE(lcclsFile.lastModified()), "yyyyMMddHHmmss") + pvchrSep2 +
		                    			 		 lcclsFile.length() +  pvchrSep3;
		                     }
	                     }
				     }
				}
			}
			catch (Exception er) {
				// An error anywhere in this subtree empties only this call's result. Entries the
				// parent call collected are kept.
				lcstrResult = "";
				ERROR("Files", "GetFilesRec " + er.toString() + " [" + vlstrDirRootPath + "]");
			}
			return lcstrResult;
		}
			
	// Obtiene todos los ficheros de un directorio con máscara (no realiza recursividad)
		public static String[] GetFiles(String vlstrDirRootPath, String vlstrMask) {
			File lcclsDirRootPath;
			StringBuilder lcstrResp;
			lcstrResp =  new StringBuilder();
			try {
				if (!vlstrDirRootPath.trim().endsWith("/")) vlstrDirRootPath = vlstrDirRootPath.trim() + "/";
				lcclsDirRootPath = new File(vlstrDirRootPath);
				if ((lcclsDirRootPath.exists()) && (lcclsDirRootPath.canRead())) {
					for(File lcclsFile : lcclsDirRootPath.listFiles()) {
	                     if(!lcclsFile.isDirectory()){
	                    	 if((vlstrMask.equals("")) || (lcclsFile.getName().endsWith(vlstrMask))) {					    
		                    	 // Names are joined with CR so the split below can turn them into
		                    	 // an array.
		                    	 lcstrResp.append(lcclsFile.getAbsolutePath().replace(vlstrDirRootPath, "") + "\r");
		                     }
	                     }
				     }
				}
			}
			catch (Exception er) {
				ERROR("Files", "GetFiles " + er.toString() + " [" + vlstrDirRootPath + "]");
			}
			// split drops the trailing empty piece, but an empty listing still yields one empty
			// string, so callers get [""] rather than an empty array.
			return lcstrResp.toString().split("\r");
		}
			
	// Obtiene todos los directorios de un directorio inicial (recursivo)
	// Formato de devolución Carpeta(ruta absoluta menos la inicial) pvchrSep2 0 pvchrSep2 0 pvchrSep3
			public static String GetDirectoriesRec(String vlstrDirRootPath) {
				// No trailing slash is added here. With root "/x", a directory "/x/a" is listed as
				// "/a", and that still joins correctly when the root is prepended again.
				return GetDirectoriesRec(vlstrDirRootPath, vlstrDirRootPath);
			}
			
			private static String GetDirectoriesRec(String vlstrDirRoot, String vlstrDirRootPath) {
				File lcclsDirRootPath;
				String lcstrResult;
				try {
					lcstrResult = "";
					lcclsDirRootPath = new File(vlstrDirRootPath);
					if ((lcclsDirRootPath.exists()) && (lcclsDirRootPath.canRead())) {
						for(File lcclsFile : lcclsDirRootPath.listFiles()) {
	                     if(lcclsFile.isDirectory()){
	                    	 // Size and date fields are written as 0 so directory records keep the
	                    	 // same three-field shape as file records.
	                    	 lcstrResult += lcclsFile.getAbsolutePath().replace(vlstrDirRoot, "") + pvchrSep2 + 0 + pvchrSep2 + 0 + pvchrSep3;
	                    	 // getPath plus "/" continues the walk under the same fixed root
	                    	 // prefix. Parents are listed before their children.
	                    	 lcstrResult += GetDirectoriesRec(vlstrDirRoot, lcclsFile.getPath() + "/");
	                     }
					     }
					}
				}
				catch (Exception er) {
					lcstrResult = "";
					ERROR("Files", "GetDirectoriesRec " + er.toString() + " [" + vlstrDirRootPath + "]");
				}
				return lcstrResult;
			}
			
	// Obtiene todos los directorios y archivos de un directorio inicial (no recursivo)
	// Formato de devolución Nombre(ruta absoluta menos la inicial) pvchrSep2 Fecha(yyyyMMddHHmmss) pvchrSep2 Tamaño pvchrSep3 (Directorios primero y archivos después)
			public static String GetDirectory(String vlstrDirRootPath, String vlstrMask) {
				StringBuilder lcstrDirectories;
				StringBuilder lcstrFiles;
				File lcclsDirRootPath;
				File[] lcclsFiles;
				try {
					lcstrDirectories = new StringBuilder();
					lcstrFiles = new StringBuilder();
					lcclsDirRootPath = new File(vlstrDirRootPath);
					// isDirectory is checked as well so a regular file at this path yields an
					// empty listing instead of failing in the loop.
					if ((lcclsDirRootPath.exists()) && (lcclsDirRootPath.isDirectory()) && (lcclsDirRootPath.canRead())) {
						lcclsFiles = lcclsDirRootPath.listFiles();						
						for(File lcclsFile : lcclsFiles) {
		                     if(lcclsFile.isDirectory()){
		                    	 // Directories get zero date and size and are never filtered by
		                    	 // the mask.
		                    	 lcstrDirectories.append(lcclsFile.getAbsolutePath().replace(vlstrDirRootPath, "") + pvchrSep2 + 0 + pvchrSep2 + 0 + pvchrSep3);
		                     }
	                         else {
	                        	 if((vlstrMask.equals("")) || (lcclsFile.getName().endsWith(vlstrMask))) {
		                    	 	lcstrFiles.append(lcclsFile.getAbsolutePath().replace(vlstrDirRootPath, "") + pvchrSep2 +
		                    	 				 	  Strings.SYSFORMAT(Dates.SYSLONGTODATE(lcclsFile.lastModified()), "yyyyMMddHHmmss") + pvchrSep2 + 
		                    	 				 	  lcclsFile.length() + pvchrSep3);
		                    	 } 
		                     }
						}
					}
				}
				catch (Exception er) {
					ERROR("Files", "GetDirectory " + er.toString() + " [" + vlstrDirRootPath + "]");
					// On failure the whole listing is discarded, including any directories already
					// collected.
					return "";	
				}
				// Directories go before files because they are kept in two separate builders.
				return lcstrDirectories.toString() + lcstrFiles.toString();
			}
			
		    public static void DeleteEmptyDirectories(String vlstrDirRootPath) {
		   	 	String lcstrDirectories;
		   	 	String[] lcstrDirectoriesArray;
		   	 	String[] lcstrDirectoriesArraySorted;
		   		File lcclsDirectory;
		   		int lcintI;
		   		try {
		   			lcstrDirectories = GetDirectoriesRec(vlstrDirRootPath);
		   		
		   			// Splitting on the record terminator gives one directory record per element.
		   			lcstrDirectoriesArray = lcstrDirectories.split("" + pvchrSep3);
		   			lcintI = 0;
		   			lcstrDirectoriesArraySorted = new String[lcstrDirectoriesArray.length];
		   			for (String lcstrDirectoryLine: lcstrDirectoriesArray) {
		   				// Field index 1 of each record, split on the field separator, is taken as
		   				// the directory's name relative to the root.
		   				lcstrDirectoriesArraySorted[lcintI] = Strings.SYSSTRPARSE(lcstrDirectoryLine, "" + pvchrSep2, 1);
		   				lcintI++;
					}
		   			// Reverse order puts a child before its parent, since "a/b" sorts after "a". A
		   			// parent emptied by removing its children is then removed in the same pass.
		   			Arrays.sort(lcstrDirectoriesArraySorted, Collections.reverseOrder());
		   			for (String lcstrDirectoryName: lcstrDirectoriesArraySorted) {
		   				// Blank entries are skipped, such as the one produced when there are no
		   				// subdirectories.
		   				if (lcstrDirectoryName.length() > 0) {
		   					// The relative name is put back on the root. This works both with and
		   					// without a trailing slash on the root, as described for
		   					// GetDirectoriesRec.
		   					lcclsDirectory = new File(vlstrDirRootPath + lcstrDirectoryName);
		   					if ((lcclsDirectory.isDirectory()) && (lcclsDirectory.canRead()) && (lcclsDirectory.list().length == 0)) {
		   						DirectoryRemove(vlstrDirRootPath + lcstrDirectoryName);
		   						// A short pause after each removal before the next directory is
		   						// checked.
		   						Thread.sleep(10);
		   					}
		   				}
					}
				}
				catch (Exception er) {
					ERROR("Files", "DeleteEmptyDirectories " + er.toString() + " [" + vlstrDirRootPath + "]");
				}
				return;
			}
			
			public static boolean FileDelete(String vlstrFilePath) {
				boolean lcbooResp = false;
				File lcclsFile;
				try {
					lcclsFile = new File(vlstrFilePath);
					// Only an existing path is deleted, so a missing file returns false.
					if (lcclsFile.exists()) lcbooResp = lcclsFile.delete();
				}
				catch (Exception er) {
					ERROR("Files", "FileDelete " + er.toString() + " [" + vlstrFilePath + "]");
				}
				return lcbooResp;
			}
			
			public static void FileDelete(String vlstrFilePath, int vlintNumRetrys, int vlintMSIntervalRetrys) {
				File lcclsFile;
				try {
					lcclsFile = new File(vlstrFilePath);
					if (lcclsFile.exists()) {
						// Up to vlintNumRetrys+1 attempts are made. For example, 2 retries with
						// 100 ms means at most three deletes and a 100 ms sleep after each failed
						// one, including the last.
						for (int lcintRetry=1; lcintRetry <= vlintNumRetrys+1; lcintRetry++) {
							try {
								// A false return from delete is turned into an exception so the
								// catch below runs the wait and the next attempt.
								if (!lcclsFile.delete()) throw new Exception("not deleted");
								DEBUG("", "FileDeleted " + vlstrFilePath);
								break;
							}
							catch (Exception er) {
								Thread.sleep(vlintMSIntervalRetrys);
							}
						}
					}
				}
				catch (Exception er) {
					ERROR("Files", "FileDelete " + er.toString() + " [" + vlstrFilePath + "]");
				}
			}
			
}
