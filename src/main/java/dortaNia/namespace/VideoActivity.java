/*
 * Plays one stream URI, handed in by the launching intent, full screen, with dialog and toast text
 * in Spanish, English or Portuguese picked by a stored preference. onCreate reads the language and
 * the URI; onResume builds a layout around a VideoPlayer sized to the display and calls SetVideo,
 * which loads the URI and attaches the prepared, completion and error listeners. Prepared playback
 * starts at once; on completion the player waits 5 s, resets and loads the same URI again, so the
 * stream restarts in a loop. Error codes IO, unknown, server died and not valid for progressive
 * playback show a localized toast and finish with RESULT_CANCELED. The back key asks for
 * confirmation and finishes with RESULT_OK on Yes, and GetText supplies every localized string
 * from a numeric id plus pvintLanguage.
 */
package dortaNia.namespace;

import Library.Systems;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * onCreate must run before onResume, because onResume and SetVideo rely on pvclsChannelUri and
 * pvintLanguage being read there.
 */
public class VideoActivity extends Activity {

    /**
     * Tag shared by every Log call in the activity, so one logcat filter shows all of its
     * messages.
     */
    private static final String TAG = "LiveTV";
    
    /**
     * Rebuilt on each onResume and set to null by the Cancel menu item and by ResetMediaPlayer,
     * which is why onConfigurationChanged and ResetMediaPlayer check for null before using it.
     */
    private VideoPlayer pvclsVideoView = null;
    /**
     * A single metrics object that getMetrics refills in place, in onResume and
     * onConfigurationChanged, so it always holds the latest display size in pixels.
     */
    DisplayMetrics pvclsMetrics = new DisplayMetrics();    
    
    /**
     * Selects the inner switch branch in GetText; any value other than 1, 2 or 3 makes GetText
     * return an empty string for every id.
     */
    private int pvintLanguage = 2; //1: Spanish //2: English //3: Portuguese
    
    /**
     * Intent extra key under which the launching code puts the stream URI as a string.
     */
    public final static String EXTRA_MESSAGE = "dortaNia.namespace.MESSAGE";
    
    /**
     * Parsed once in onCreate and reused by every SetVideo call, including the reload after each
     * completion.
     */
    private Uri pvclsChannelUri = null;
    
    /**
     * Root view, replaced with a fresh layout on every onResume.
     */
    private LinearLayout pvobjlinearLayout = null;
    
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; it carries both the 200 ms toast delay and the 5 s restart delay.
     */
    private Handler pvclsToastHandler = new Handler();    
   
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The framework requires the super call before any other setup.
        super.onCreate(savedInstanceState);
    	
        try
        {
            // Window features must be requested before content is set; setContentView only happens
            // later in onResume, so this order holds.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	
            //GET LANGUAGE
            SharedPreferences lcobjSettings = getSharedPreferences("LiveTVState", Context.MODE_PRIVATE);
        	// The language is stored as a string; "2" (English) is used when no value was ever
        	// saved.
        	String lcstrLanguage = lcobjSettings.getString("language", "2");
        	// A non-numeric stored value throws NumberFormatException here, which jumps to the
        	// catch and skips reading the intent, leaving pvclsChannelUri null.
        	pvintLanguage = Integer.parseInt(lcstrLanguage);
            
            Intent lcclsIntent = getIntent();
            // getStringExtra yields null when the caller did not supply the extra.
            String lcstrParm = lcclsIntent.getStringExtra(EXTRA_MESSAGE);
            pvclsChannelUri = Uri.parse(lcstrParm); 
            
            Log.d(TAG, "OnCreate");
        }
        catch (Exception er){
            // Failures are only logged; the activity stays open with whatever fields were set
            // before the exception.
            Log.e(TAG, "onCreate " + er.toString());
        } 
    }	
    
    @Override
    public void onResume() {
        // The whole view build runs on every resume, including a return from the background, so
        // playback is reloaded from the URI each time.
        try
        {     	
            //GET DISPLAY METRICS    
            getWindowManager().getDefaultDisplay().getMetrics(pvclsMetrics);
            
            //CREATE MAIN LAYOUT
            pvobjlinearLayout = new LinearLayout(this);
            // Scrollbars are disabled so nothing overlays the full-screen video.
            pvobjlinearLayout.setVerticalScrollBarEnabled(false);
    		pvobjlinearLayout.setHorizontalScrollBarEnabled(false);
    		pvobjlinearLayout.setOrientation(LinearLayout.HORIZONTAL);
    		// Centers the player horizontally when its fixed width is narrower than the screen.
    		pvobjlinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            
            //CREATE VIDEO CONTROL    
    		pvclsVideoView = new VideoPlayer(getApplicationContext(), pvclsMetrics.widthPixels, pvclsMetrics.heightPixels);
    		// addView below replaces these params with WRAP_CONTENT, but the size still holds
    		// because VideoPlayer.onMeasure ignores the specs and reports its own width and
    		// height.
    		pvclsVideoView.setLayoutParams(new LinearLayout.LayoutParams(pvclsMetrics.widthPixels,
    				pvclsMetrics.heightPixels));
    		pvclsVideoView.setId(2323);
    		pvobjlinearLayout.addView(pvclsVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
    				LinearLayout.LayoutParams.WRAP_CONTENT));
            
    		// Replaces any earlier layout, so the VideoPlayer from a previous resume is dropped
    		// from the window.
    		setContentView(pvobjlinearLayout);
    		
            // Must run after pvclsVideoView is assigned, since SetVideo uses it without a null
            // check.
            SetVideo();
                    	
            Log.d(TAG, "onResume.");
        } 
        catch (Exception er){
            // getMessage may be null, in which case the log shows "onResume null".
            Log.e(TAG, "onResume " + er.getMessage());
        } 
        
        // Called after the try block, so it runs even when setup throws; Activity throws if a
        // subclass skips super.onResume.
        super.onResume();
    }    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The video menu resource supplies the options, including the Cancelar item handled below.
		getMenuInflater().inflate(R.menu.video, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {	        
	        // Pausing and dropping the reference leaves the paused view on screen; later null
	        // checks then skip it until the next onResume builds a new one.
	        case R.id.Cancelar:
	            //CANCEL
	        	if(pvclsVideoView != null){
	        		pvclsVideoView.pause();
	        		pvclsVideoView = null;
	        	}
	        	break;        	
	    }
	    
	    // Returns true for every item, marking the selection as consumed even when no case
	    // matched.
	    return true;
	} 	   
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is intercepted; other keys fall through to the default handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            switch (which){
		            case DialogInterface.BUTTON_POSITIVE:
		            	// RESULT_OK tells the caller the user chose to leave, unlike the
		            	// RESULT_CANCELED set in ResetMediaPlayer on playback errors.
		            	setResult(Activity.RESULT_OK);
		    			finish();		    	            
		                break;
		
		            // Choosing No only closes the dialog, and playback continues.
		            case DialogInterface.BUTTON_NEGATIVE:
		                //No Button clicked
		                break;
		            }
		        }
	        };
	
	        AlertDialog.Builder lcobjAlert = new AlertDialog.Builder(this);
	        // Ids map as in GetText: 191 Exit as title, 199 Stop video? as message, 193 Yes and
	        // 194 No as buttons.
	        lcobjAlert.setTitle(GetText(191));
	        lcobjAlert.setMessage(GetText(199));
	        lcobjAlert.setPositiveButton(GetText(193), dialogClickListener);
	        lcobjAlert.setNegativeButton(GetText(194), dialogClickListener);
	        // Not cancelable, so back or an outside touch cannot dismiss it; the user must pick a
	        // button.
	        lcobjAlert.setCancelable(false);
	        lcobjAlert.show();
	        // The dialog decides whether to leave; don't let the default back handling close the activity
	        return true;
	    }
		
		// Every key except back keeps the platform behavior.
		return super.onKeyDown(keyCode, event);
	}		
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  // Runs only for changes the activity is declared to handle; otherwise the activity is
	  // recreated and onCreate and onResume rebuild everything.
	  super.onConfigurationChanged(newConfig);
	 
	  // Re-reads the display so width and height reflect the new orientation, for example swapping
	  // 1920x1080 to 1080x1920.
	  getWindowManager().getDefaultDisplay().getMetrics(pvclsMetrics);
	  
	  if(pvclsVideoView != null){
		  // The outer class can write VideoPlayer's private fields; the new size takes effect the
		  // next time the view is measured.
		  pvclsVideoView.height = pvclsMetrics.heightPixels;
		  pvclsVideoView.width = pvclsMetrics.widthPixels;
	  }
	}	
	
    /**
     * Looks up text with an outer switch on the id and an inner switch on pvintLanguage; for
     * example GetText(193) with language 3 returns "Sim", while an id outside 190 to 201 or an
     * unknown language returns the initial empty string.
     */
    private String GetText(int vlintResID) {        
        String lcstrResponse = "";
        
        try
        {
        	switch (vlintResID){
        	case 190: //ABOUT
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        	            // Systems.getVersionName supplies the version text appended after the
        	            // localized label.
        	            lcstrResponse = "Versión: " + Systems.getVersionName(this);
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "Version: " + Systems.getVersionName(this);    				
        			break; 
        		case 3: //PORTUGUESE
        			lcstrResponse = "Versão: " + Systems.getVersionName(this);
        	        break;
        		}
        		break;          		
        	// 191 serves as the title of the back-key confirmation dialog.
        	case 191: //EXIT
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        			lcstrResponse = "Salir";
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "Exit";      				
        			break;
        		case 3: //PORTUGUESE
        			lcstrResponse = "Sair";
        	        break;
        		}
        		break;
        	case 192: //TERMS
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        			lcstrResponse = "Condiciones del servicio";
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "Terms of service";      				
        			break;
        		case 3: //PORTUGUESE
        			lcstrResponse = "Condições do serviço";
        	        break;
        		}
        		break;
        	case 193: //YES
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        			lcstrResponse = "Sí";
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "Yes";      				
        			break;
        		case 3: //PORTUGUESE
        			lcstrResponse = "Sim";
        	        break;
        		}
        		break;
        	case 194: //NO
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        			lcstrResponse = "No";
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "No";
        			break;   
        		case 3: //PORTUGUESE
        			lcstrResponse = "Não";
        	        break;
        		}
        		break;   
        	case 195: //DESCRIPTION
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        			lcstrResponse = "Descripción es requerido";
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "Description is required";
        			break;    
        		case 3: //PORTUGUESE
        			lcstrResponse = "Descrição é requerida";
        	        break;
        		}
        		break;  
        	case 196: //URL
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        			lcstrResponse = "Url es requerido";
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "Url is required";
        			break;    
        		case 3: //PORTUGUESE
        			lcstrResponse = "Url é requerida";
        	        break;
        		}
        		break;         		
	        // The legal text is built by appending paragraphs, each preceded by a blank line
	        // written as two CRLF pairs.
	        case 197: //LEGAL
	    		switch (pvintLanguage){        		
	    		case 1: //SPANISH
	    			lcstrResponse = "LIMITACIÓN DE RESPONSABILIDAD Y GARANTÍA";
	    			
	    			lcstrResponse += "\r\n\r\nEL DESARROLLADOR PROPORCIONA EL SERVICIO Y EL CONTENIDO INCLUIDO EN EL MISMO PARA SU USO 'COMO ES' Y 'SEGÚN DISPONIBILIDAD'. "
	    					+ "NO PUEDEN SER PERSONALIZADOS PARA SATISFACER LAS NECESIDADES DE CADA USUARIO. "
	    					+ "RECHAZA TODAS LAS GARANTÍAS Y REPRESENTACIONES, EXPRESAS O IMPLÍCITAS, CON RESPECTO AL SERVICIO, INCLUYENDO, SIN LIMITACIÓN, LAS GARANTÍAS DE COMERCIALIZACIÓN E IDONEIDAD PARA UN PROPÓSITO PARTICULAR, CARACTERÍSTICAS, CALIDAD, NO INFRACCIÓN, "
	    					+ "TÍTULO, COMPATIBILIDAD, RENDIMIENTO, SEGURIDAD O EXACTITUD.";
	    			
	    			lcstrResponse += "\r\n\r\nAdemás y sin excepción a la cláusula anterior, el desarrollador renuncia a cualquier garantía.";
	    			
	    			lcstrResponse += "\r\n\r\nUsted reconoce y acepta que usted asume toda la responsabilidad única y exclusiva para el uso del servicio y que el uso del servicio es bajo su propio riesgo. "
	    					+ "Usted reconoce que deben observar todas las leyes de tránsito, mientras use del Servicio.";
	    			
	    			lcstrResponse += "\r\n\r\nEl desarrollador hace esfuerzos para ofrecerle una alta calidad y un servicio satisfactorio. "
	    					+ "Sin embargo, no se garantiza que el servicio funcionará de manera ininterrumpida o sin errores, o que siempre estará disponible o libre de todos los componentes dañinos, "
	    					+ "o que es seguro, protegido del acceso no autorizado a las computadoras de el desarrollador, inmune a daños y perjuicios, libre de fallas, errores o fallas, incluyendo, pero no limitado a fallas de hardware, "
	    					+ "fallos de software y fallos de software de comunicación, propiedad de el desarrollador o cualquiera de sus colaboradores.";
	    			
	    			lcstrResponse += "\r\n\r\nEL DESARROLLADOR, NO SE HARÁ RESPONSABLE DE NINGÚN DAÑO DIRECTO, INDIRECTO, INCIDENTAL O CONSECUENTE, O CUALQUIER OTRO DAÑO Y PÉRDIDA (INCLUYENDO LA PÉRDIDA DE DATOS) "
	    					+ "COSTOS, GASTOS Y PAGOS, YA SEA EN AGRAVIO, CONTRACTUAL O DE CUALQUIER OTRA FORMA DE RESPONSABILIDAD, DERIVADOS DE O EN CONEXION CON EL USO, O DE LA IMPOSIBILIDAD DE USO DEL SERVICIO O DE CUALQUIER FALLO, ERROR, O DETERIORO EN LAS FUNCION DEL SERVICIO, "
	    					+ "O POR CUALQUIER TIPO DE ERROR, O ERROR COMETIDO POR EL DESARROLLADOR O PERSONA QUE ACTÚE EN SU NOMBRE, O DE SU CONFIANZA EN EL CONTENIDO DEL SERVICIO, INCLUYENDO, SIN LIMITACIÓN, EL CONTENIDO SON ORIGINARIOS DE TERCEROS, O POR CUALQUIER TIPO DE COMUNICACIÓN CON EL SERVICIO, "
	    					+ "O CON OTROS USUARIOS EN O A TRAVÉS DEL SERVICIO O DE CUALQUIER NEGACIÓN O CANCELACIÓN DE SU CUENTA DE USUARIO O DE LA RETENCIÓN, SUPRESIÓN, COMUNICACIÓN Y CUALQUIER OTRO USO O LA PÉRDIDA DE SU CONTENIDO EN EL SERVICIO. "
	    					+ "EN CUALQUIER CASO, SU ÚNICA SE LIMITA A CORREGIR TALES ERRORES, O MAL FUNCIONAMIENTO, Y A LA LUZ DE LAS CIRCUNSTANCIAS PERTINENTES.";
	    			
	    			lcstrResponse += "\r\n\r\nAdemás y sin excepción a la cláusula anterior, el desarrollador no será responsable por ningún tipo de responsabilidad que se derive "
	    					+ "de su confianza en, o en conexión con el uso del contenido de la información comercial publicado en el Servicio. Dicha información puede "
	    					+ "ser presentada en los audios del servicio (tales como las indicaciones para la ubicación de los establecimientos, sus ofertas comerciales, etc) "
	    					+ "o de otra manera.";
	    			
	    			lcstrResponse += "\r\n\r\nLa aplicación consume datos de internet al visualizar el stream de audio o video.";
	    			
	    			lcstrResponse += "\r\n\r\nEL DESARROLLADOR NO ES RESPONSABLE POR LA DISPONIBILIDAD DEL STREAM DE VIDEO.";
	    			
	    			lcstrResponse += "\r\n\r\nAcepta la recepción de correos con novedades del producto.";
	    	        break;
	    		case 2: //ENGLISH
	    			lcstrResponse = "LIMITATION OF LIABILITY AND WARRANTY";
	    			
	    			lcstrResponse += "\r\n\r\nTHE DEVELOPER PROVIDES THE SERVICE AND THE CONTENT INCLUDED THEREIN FOR USE 'AS IS' AND 'AS AVAILABLE'. "
	    					+ "NO CAN BE CUSTOMIZED TO MEET THE NEEDS OF EACH USER. "
	    					+ "DISCLAIMS ALL WARRANTIES AND REPRESENTATIONS, EXPRESS OR IMPLIED, WITH RESPECT TO THE SERVICE, INCLUDING WITHOUT LIMITATION WARRANTIES OF "
	    					+ "MERCHANTABILITY AND FITNESS FOR A PARTICULAR PURPOSE, FEATURES, QUALITY, NONINFRINGEMENT, TITLE, COMPATIBILITY, "
	    					+ "PERFORMANCE, SECURITY OR ACCURACY.";
	    			
	    			lcstrResponse += "\r\n\r\nIn addition and without exception to the preceding clause, the developer disclaims any warranty.";
	    			
	    			lcstrResponse += "\r\n\r\nYou acknowledge and agree that you assume full and exclusive responsibility for service use and that use of the "
	    					+ "service is at your own risk. You acknowledge that should observe all traffic laws while using the Service.";
	    			
	    			lcstrResponse += "\r\n\r\nThe developer makes efforts to provide a high quality and satisfactory service. "
	    					+ "However, there is no guarantee that the service will operate uninterrupted or error free, "
	    					+ "or that is always available and free of all harmful components, or that it is safe, "
	    					+ "protected from unauthorized access to computers of the developer, immune to damage and damage, "
	    					+ "free of faults, errors and failures, including but not limited to hardware failures, "
	    					+ "software failures and software failures of communication, owned by the developer or any of its employees.";
	    			
	    			lcstrResponse += "\r\n\r\nTHE DEVELOPER, NOT BE LIABLE FOR ANY DIRECT, INDIRECT, INCIDENTAL OR CONSEQUENTIAL DAMAGES, "
	    					+ "OR ANY OTHER DAMAGES AND LOSS (INCLUDING LOSS OF DATA), "
	    					+ "COSTS, EXPENSES AND PAYMENTS, WHETHER IN TORT, CONTRACT OR ANY OTHER FORM OF LIABILITY, "
	    					+ "ARISING FROM OR IN CONNECTION WITH THE USE OR INABILITY TO USE THE SERVICE OR ANY FAILURE, "
	    					+ "ERROR, OR DETERIORATION IN FUNCTION OF THE SERVICE, "
	    					+ "OR ANY ERRORS OR MISTAKE MADE BY THE DEVELOPER OR PERSON ACTING IN YOUR NAME, "
	    					+ "OR YOUR RELIANCE ON THE CONTENT OF THE SERVICE, "
	    					+ "INCLUDING, WITHOUT LIMITATION, THE CONTENT ORIGINATING IN THIRD PARTIES "
	    					+ "OR FOR ANY COMMUNICATION WITH THE SERVICE, OR WITH OTHER USERS ON OR THROUGH THE SERVICE "
	    					+ "OR ANY DENIAL OR CANCELLATION OF YOUR USER ACCOUNT OR RETENTION, DELETION, COMMUNICATION "
	    					+ "AND ANY OTHER USE OR LOSS OF CONTENT ON THE SERVICE. "
	    					+ "IN ANY EVENT, YOUR SOLE LIMITED TO CORRECT SUCH ERRORS OR MALFUNCTIONS, "
	    					+ "AND IN LIGHT OF THE RELEVANT CIRCUMSTANCES.";
	    			
	    			lcstrResponse += "\r\n\r\nIn addition and without exception to the preceding clause, the developer is not responsible for any liability "
	    					+ "arising from your reliance on, or in connection with the use of commercial information content posted on the Service. "
	    					+ "This information can be presented in the audio of the service (such as indications for the location of establishments, "
	    					+ "commercial offers, etc.) or otherwise.";
	    			
	    			lcstrResponse += "\r\n\r\nThe application consumes data from Internet when viewing the audio o video stream.";
	    			
	    			lcstrResponse += "\r\n\r\nTHE DEVELOPER IS NOT RESPONSIBLE FOR VIDEO STREAM AVAILABILITY.<br /><br />";
	    			
	    			lcstrResponse += "\r\n\r\nAccepts receiving emails with product news.";
	    			break; 
	    		case 3: //PORTUGUESE
	    			lcstrResponse = "LIMITAÇÃO DE RESPONSABILIDADE E GARANTIA";
	    			
	    			lcstrResponse += "\r\n\r\nO DESENVOLVEDOR FORNECE O SERVIÇO EO CONTEÚDO INCLUÍDO PARA USO 'COMO' E 'CONFORME DISPONÍVEL' "
	    					+ "NÃO PODE SER PERSONALIZADA PARA ATENDER ÀS NECESSIDADES DE CADA USUÁRIO. "
	    					+ "TODAS AS GARANTIAS E REPRESENTAÇÕES, EXPRESSA OU IMPLÍCITA, COM RESPEITO AO SERVIÇO, "
	    					+ "INCLUINDO, SEM LIMITAÇÃO, GARANTIAS DE COMERCIALIZAÇÃO E ADEQUAÇÃO A UM DETERMINADO FIM, "
	    					+ "CARACTERÍSTICAS, QUALIDADE, LEGALIDADE, TÍTULO, DESEMPENHO, COMPATIBILIDADE, SEGURANÇA E PRECISÃO.";
	    			
	    			lcstrResponse += "\r\n\r\nAlém disso, e sem exceção à cláusula anterior, o desenvolvedor se exime de qualquer garantia.";
	    			
	    			lcstrResponse += "\r\n\r\nVocê reconhece e concorda que assumir a responsabilidade plena e exclusiva para uso "
	    					+ "do serviço e que o uso do serviço é por sua conta e risco. "
	    					+ "Você reconhece que deve observar todas as leis de trânsito durante a utilização do serviço.";
	    			
	    			lcstrResponse += "\r\n\r\nO desenvolvedor faz esforços para proporcionar uma alta qualidade e serviço satisfatório. "
	    					+ "No entanto, não há garantia de que o serviço irá operar ininterrupta ou sem erros, "
	    					+ "ou que está sempre disponível e livre de todos os componentes prejudiciais, "
	    					+ "ou que ele é seguro, protegido contra acesso não autorizado a computadores do desenvolvedor, "
	    					+ "imune a danos e danos, livre de defeitos, erros e falhas, incluindo mas não limitado "
	    					+ "a falhas de hardware, falhas de software e falhas de software de comunicação, pertencentes ao desenvolvedor "
	    					+ "ou a qualquer de seus empregados.";
	    			
	    			lcstrResponse += "\r\n\r\nO DESENVOLVEDOR, NÃO SERÁ RESPONSÁVEL POR QUAISQUER DANOS DIRETOS, INDIRETOS INCIDENTAIS "
	    					+ "OU CONSEQÜENTES, OU QUAISQUER OUTROS DANOS E PERDAS (INCLUINDO PERDA DE DADOS), "
	    					+ "CUSTOS, DESPESAS E PAGAMENTOS, SEJA EM PREJUÍZO, CONTRATO OU QUALQUER OUTRA FORMA DE PASSIVO, "
	    					+ "DECORRENTES DE OU EM LIGAÇÃO COM O USO OU IMPOSSIBILIDADE DE UTILIZAÇÃO DO SERVIÇO "
	    					+ "OU QUALQUER FALHA, ERRO OU DETERIORAÇÃO DA FUNÇÃO DO SERVIÇO , OU QUAISQUER ERROS "
	    					+ "OU ERRO COMETIDO PELO DESENVOLVEDOR OU PESSOA AGINDO EM SEU NOME, OU SUA CONFIANÇA "
	    					+ "NO CONTEÚDO DO SERVIÇO, INCLUINDO, SEM LIMITAÇÃO, O CONTEÚDO DE ORIGEM DE TERCEIROS "
	    					+ "OU POR QUALQUER COMUNICAÇÃO COM O SERVIÇO, OU COM OUTROS USUÁRIOS NO OU ATRAVÉS DO SERVIÇO "
	    					+ "OU QUALQUER NEGAÇÃO OU CANCELAMENTO DE SUA CONTA DE USUÁRIO OU A RETENÇÃO, EXCLUSÃO, "
	    					+ "DE COMUNICAÇÃO E QUALQUER OUTRO USO OU PERDA DE CONTEÚDO NO SERVIÇO. "
	    					+ "EM QUALQUER CASO, SEU ÚNICO LIMITADA AO CORRIGIR TAIS ERROS OU FALHAS, E À LUZ DAS CIRCUNSTÂNCIAS RELEVANTES.";
	    			
	    			lcstrResponse += "\r\n\r\nAlém disso, e sem exceção à cláusula anterior, o desenvolvedor não é responsável por qualquer responsabilidade "
	    					+ "decorrente da sua dependência, ou em conexão com o uso do conteúdo da informação comercial postado no Serviço. "
	    					+ "Esta informação pode ser apresentada no áudio do serviço (por exemplo, indicações para a localização de estabelecimentos, "
	    					+ "ofertas comerciais, etc), ou de outra forma.";
	    			
	    			lcstrResponse += "\r\n\r\nA aplicação consome dados de Internet ao visualizar o stream de audio ou vídeo.";
	    			
	    			lcstrResponse += "\r\n\r\nO DESENVOLVEDOR NÃO SERÁ RESPONSÁVEL PELA DISPONIBILIDADE DO STREAM DE VIDEO.<br /><br />";
	    			
	    			lcstrResponse += "\r\n\r\nAceita receber e-mails com notícias produto.";
	    	        break;
	    		}
	    		break;	
        	// Used by ResetMediaPlayer for the toast shown before the activity closes on a
        	// playback error.
        	case 198: //CHANNEL ERROR
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        			lcstrResponse = "Canal no disponible en el momento. Intente nuevamente mas tarde.";
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "Channel unavailable at the moment. Try again later.";             				
        			break;    
        		case 3: //PORTUGUESE
        			lcstrResponse = "Canal não disponivel no momento. Tente novamente mais tarde.";
        	        break;        			
        		}
        		break;
        	// Message of the back-key dialog.
        	case 199: //STOP VIDEO
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        			lcstrResponse = "Detener video?";
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "Stop video?";
        			break;    
        		case 3: //PORTUGUESE
        			lcstrResponse = "Parar video?";
        	        break;
        		}
        		break;          		
        	case 200: //CONFIRM EXIT
        		switch (pvintLanguage){        		
        		case 1: //SPANISH
        			lcstrResponse = "Salir del aplicativo?";
        	        break;
        		case 2: //ENGLISH
        			lcstrResponse = "Are you sure?";
        			break;    
        		case 3: //PORTUGUESE
        			lcstrResponse = "Sair do aplicativo?";
        	        break;
        		}
        		break;      
	        case 201: //LOADING
	            switch (pvintLanguage){        		
	    		case 1: //SPANISH        	            	
	    	        lcstrResponse = "Cargando. Por favor espere...";
	    	        break;
	    		case 2: //ENGLISH
	    			lcstrResponse = "Loading. Please wait...";
	                break;
	    		case 3: //PORTUGUESE
	    			lcstrResponse = "Carregando. Espere por favor...";
	    	        break;     
	    		}
        		break;      		        		
        	}
        }
        catch (Exception er){
            // Any exception, including one from Systems.getVersionName, yields an empty string
            // instead of propagating to the caller.
            Log.e(TAG, "GetText " + er.toString());
            lcstrResponse = "";
        }
        
        // May be empty, which callers pass straight into dialogs and toasts.
        return lcstrResponse;
    }   	
    
    /**
     * Shows a short toast 200 ms later through the handler, so the calling code, such as finish()
     * in ResetMediaPlayer, has already returned when it appears.
     */
    private void MessageBox(String vlstrMessage){
		// The anonymous Runnable can only capture a final local, hence this copy of the parameter.
		final String lcstrMessage = vlstrMessage;
		
        try
        {
    		Runnable lcclsRunnable = new Runnable() {
            	public void run(){
            		try
            		{
            			// The application context is used so the toast does not depend on this
            			// activity, which may already be finishing.
            			Toast.makeText(getApplicationContext(), lcstrMessage, Toast.LENGTH_SHORT).show();            			
            		} 
            		catch (Exception er){
            		} 
            		
            	}
            };
            // A failure to post is silently ignored, like a failure inside the Runnable.
            pvclsToastHandler.postDelayed(lcclsRunnable, 200);            
        }
        catch (Exception er){
        }    	
    }    
    
    /**
     * Loads pvclsChannelUri into the current player and attaches the listeners; it serves both
     * first playback from onResume and each restart after completion.
     */
    private void SetVideo(){
        try
        {   
        	// A null URI from a failed onCreate is passed on as is; any exception lands in the
        	// catch below and is only logged.
        	pvclsVideoView.setVideoURI(pvclsChannelUri);	
        	// The view keeps these listeners and calls them when its player reports, so attaching
        	// them after setVideoURI still catches the first prepare.
        	pvclsVideoView.setOnCompletionListener(myVideoViewCompletionListener);
        	pvclsVideoView.setOnPreparedListener(MyVideoViewPreparedListener);
        	pvclsVideoView.setOnErrorListener(myVideoViewErrorListener);        	
    		// Focus lets the view receive key events.
    		pvclsVideoView.requestFocus();        	        	        
        } 
        catch (Exception er){
            Log.e(TAG, "SetVideo " + er.getClass().getName() + " " + er.getMessage());            
        }
    	
    }
    
    /**
     * A VideoView whose measured size is always its width and height fields, regardless of the
     * parent's specs or the video's aspect ratio.
     */
    public class VideoPlayer extends VideoView {
    	
    	private int width;
    	private int height;
    	
    	/**
    	 * Width and height are in pixels, as taken from DisplayMetrics in onResume.
    	 */
    	public VideoPlayer(Context context, int width, int height) {
    	    super(context);
    	    this.width = width;
    	    this.height = height;
    	}

    	/**
    	 * This constructor leaves width and height at 0, so onMeasure reports 0 by 0 until the
    	 * fields are set.
    	 */
    	public VideoPlayer(Context context, AttributeSet attrs) {
    	    super(context, attrs);
    	}

    	@Override
    	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	    // Skipping super.onMeasure means WRAP_CONTENT is ignored; a 1080x1920 display yields a
    	    // 1080x1920 view even if the stream is smaller.
    	    setMeasuredDimension(width, height);
    	}
    	}    
    
    /**
     * Starts playback as soon as the stream is ready, so the first frame needs no user action.
     */
    MediaPlayer.OnPreparedListener MyVideoViewPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
		public void onPrepared(MediaPlayer mp) {
        	mp.start();
		}
    };       
    
	/**
	 * Restarts the same stream after it ends, for example when a live feed drops, by scheduling a
	 * reload 5 s later.
	 */
	MediaPlayer.OnCompletionListener myVideoViewCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(final MediaPlayer mp) {
			// wait 5 s on the main looper, not by sleeping on the main thread
			pvclsToastHandler.postDelayed(new Runnable() {
				public void run(){
					try
					{
						Log.d(TAG, "onCompletion Fin del video");
						
						// Reset returns the finished player to its idle state before SetVideo
						// loads the URI again; the prepared listener then starts it, closing the
						// loop.
						mp.reset();
						SetVideo();
					}
					catch (Exception er){
						// A failed restart is only logged, so the screen stays on the last state
						// without retrying.
						Log.e(TAG, "onCompletion " + er.toString());
					}
				}
			}, 5000);
		}		
	};
	
	/**
	 * Returning true marks each error as handled, so no completion callback follows and VideoView
	 * shows no error dialog of its own.
	 */
	MediaPlayer.OnErrorListener myVideoViewErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
        	// The player is reset before any branch runs, so even the codes that are only logged
        	// below leave it idle.
        	mp.reset();

            switch (what) {
                // IO errors fall through to the unknown branch and are logged with the unknown
                // label.
                case MediaPlayer.MEDIA_ERROR_IO:
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    ResetMediaPlayer(mp, "MEDIA_ERROR_UNKNOWN (" + extra + ")");                        
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED: //100
                    ResetMediaPlayer(mp, "MEDIA_ERROR_SERVER_DIED (" + extra + ")");                        
                    break;
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK: //200
                    ResetMediaPlayer(mp, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK (" + extra + ")");                                  
                    break;
                // Other codes are only logged; the activity stays open on a reset player.
                default:
                    Log.e(TAG, "onError " + what + " (" + extra + ")");
                    break;
            }

            return true;
        }
    };   
    
    /**
     * Ends playback after a fatal error: logs the code, schedules the localized channel-error
     * toast, pauses and drops the view, then closes with RESULT_CANCELED.
     */
    private void ResetMediaPlayer(MediaPlayer mp, String vlstrError){
    	try
    	{
        	Log.e(TAG, "onError " + vlstrError);
        	
        	// The toast is posted with a delay, so it appears after finish() below has run.
        	MessageBox(GetText(198));
        	
        	// The null check covers the case where Cancel already cleared the view.
        	if(pvclsVideoView != null){
        		pvclsVideoView.pause();
        		pvclsVideoView = null;
        	}        	        	
        	
			// RESULT_CANCELED lets the caller tell an error exit from a confirmed back exit.
			setResult(Activity.RESULT_CANCELED);
    		finish();			
    	} 
    	catch (Exception er){}		
    }
    
    /**
     * Blocks the calling thread for the given number of milliseconds.
     */
    private void Sleep(long vllngTimems){
        try
        {
            // Any exception, including an interruption, ends the wait early without notice.
            Thread.sleep(vllngTimems);
        }
        catch (Exception er){}    	
    }    
}
