/*
 * Converts between Date and epoch milliseconds. A null date makes getTime throw, which is logged
 * through Files.ERROR and yields 0.
 */
package Library;

import java.util.Date;

public class Dates {
	
	// Fecha en milisegundos
	public static long SYSDATETOLONG(Date vldatDate) {
		long lclngResult = 0;
		try {
			lclngResult = vldatDate.getTime();
		}
		catch (Exception er) {
			Files.ERROR("Dates", "SYSDATETOLONG " + er.toString());
		}
		return lclngResult;
	}
	
	// Milisegundos en fecha
	public static Date SYSLONGTODATE(long vllngDate) {
		return new Date(vllngDate);
	}
}
