package Library;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class Strings {
	
	// Fecha con el formato indicado (p. ej. "yyyyMMddHHmmss")
	public static String SYSFORMAT(Date vldatDate, String vlstrFormat) {
		String lcstrResult = "";
		try {
			lcstrResult = new SimpleDateFormat(vlstrFormat).format(vldatDate);
		}
		catch (Exception er) {
			Files.ERROR("Strings", "SYSFORMAT " + er.toString());
		}
		return lcstrResult;
	}
	
	// Campo número vlintField (desde 1) del texto separado por vlstrSep; vacío si no existe
	public static String SYSSTRPARSE(String vlstrText, String vlstrSep, int vlintField) {
		String lcstrResult = "";
		String[] lcstrFields;
		try {
			lcstrFields = vlstrText.split(Pattern.quote(vlstrSep), -1);
			if ((vlintField >= 1) && (vlintField <= lcstrFields.length)) lcstrResult = lcstrFields[vlintField - 1];
		}
		catch (Exception er) {
			Files.ERROR("Strings", "SYSSTRPARSE " + er.toString());
		}
		return lcstrResult;
	}
}
