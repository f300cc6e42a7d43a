/*
 * Drives a fiscal printer through the BemaFI32 native library, which the nested interface maps
 * with JNA, to print one sales invoice from values held in instance fields. main fills in the
 * customer header, a JSON array of items and the payment and closing texts, sets the cutter, then
 * runs EmiteFactura. EmiteFactura calls the open, item, subtotal, closing, total, payment and
 * finish steps in a fixed order and stops at the first one that fails. Each step passes the native
 * return code to ProcesarRetorno, which prints it and turns it into true or false. The other
 * public methods query tax rates, payment forms, the currency symbol, the model and the coupon
 * number, and print what they read.
 */
package driver;

import com.sun.jna.Function;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.win32.StdCallLibrary;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Scanner;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BemaDriver {

	private String rif;
	private String nombre;	
	private String direccion;
	/**
	 * Holds the name padded to 41 characters followed by the tax id padded to 18; main builds it
	 * and it is sent whole as the only argument when the coupon is opened.
	 */
	private String nombrerif;
		
	/**
	 * Holds one JSON object per item; VendeItem reads every value as a string, so each key it
	 * reads must be present and hold a JSON string.
	 */
	private JSONArray itemsArray;
	
    /**
     * These texts are passed unchanged to native calls; amounts are written with a comma as the
     * decimal separator, as in "3000,00".
     */
    private String IncrementoDescuento;
    private String TipoIncDesc;
    private String ValorIncremento;
    private String ValorDescuento;
    private String FormaPago;
    private String ValorPago;
    private String NumeroPartesPago;
    private String MsjPago;
    private String MsjCierre;
    private String nrocupon;
    /**
     * Passed unchanged as the argument of the cutter call.
     */
    private int ActivaGuill;
    
    private CommPortIdentifier selectedPortIdentifier = null;
    private SerialPort serialPort = null;
    private Enumeration portList;
    private HashMap<Object,Object> portMap = new HashMap<Object,Object>();
    private String puerto = "COM1";
    private int baudRate = 9600;
    
	/**
	 * System.load needs an absolute path and throws UnsatisfiedLinkError if the file cannot be
	 * loaded; the path comes from the BemaFI32.dll system property when it is set. The JNA binding
	 * below loads the same library by name the first time lib is accessed.
	 */
	public BemaDriver(){
		System.load(System.getProperty("BemaFI32.dll", "C:/Windows/SysWOW64/BemaFI32.dll"));
	}
	
	/**
	 * Each method maps by name to an exported function of the library, called with stdcall on
	 * Windows and the C convention elsewhere, a choice made when lib is initialised. JNA passes
	 * String arguments as NUL-terminated native strings and byte arrays as buffers the function
	 * can write into, so callers size the arrays before each call.
	 */
	public interface Bematech extends StdCallLibrary
	{
		//Instanciamos la dll BemaFI32
		final Bematech lib = Native.loadLibrary("BemaFI32", Bematech.class, Collections.singletonMap(Library.OPTION_CALLING_CONVENTION,
				Platform.isWindows() ? StdCallLibrary.STDCALL_CONVENTION : Function.C_CONVENTION));
		
		public int Bematech_FI_VerificaFormasPago(byte[] resp);
		
		//ESTADOS DE LA IMPRESORA
		public int Bematech_FI_RetornoImpressoraMFD(int aceptado, int ok, int total, int devuelta);
		
		//NUMERO DE CUPONES SECUENCIALES
		public int Bematech_FI_NumeroCupon(String nrocupon);

		//ESTADO DE LA IMPRESORA
		public int Bematech_FI_VerificaEstadoImpresora(byte[] ACK, byte[] ST1, byte[] ST2);
		
		//ABRE CUPON
		public int Bematech_FI_AbreCupon(String CPFCNPJ);
		
		//ModeloImpressora
		public int Bematech_FI_ModeloVersionImpresora(String modelo, String version);
		
		//ABRE FACTURA
		public int Bematech_FI_AbreCupom(String CGC_CPF);
		
		//ALIQUOTAS
		public int Bematech_FI_RetornoAliquotas(byte[] resp);
		
		//SIMBOLO MONEDA
		public int Bematech_FI_SimboloMoneda(byte[] resp);
		
		//SUBTOTAL
		public int Bematech_FI_SubTotalizaCupomMFD();
		
		//TOTALIZA
		public int Bematech_FI_TotalizaCupomMFD();
		
	    //GUILLOTINA
	    public int Bematech_FI_AtivaDesativaGuilhotinaMFD(int TipoCorte);
	    
	    //ITEM
		public int Bematech_FI_VendeItem(String Codigo, String Descricao, String Aliquota,
				String TipoQuantidade, String Quantidade, int CasasDecimais, String ValorUnitario, String TipoDesconto,String ValorDesconto);
		
	    //ITEM DEPARTAMENTO
		public int Bematech_FI_VendeItemDepartamento(String sCodigo, String sDescricao,String sTipoAliquota,
				String sValorAliquota, String sQuantidade, String sValorUnitario, String sTipoDescontoAcrescimo, String sValorDescontoAcrescimo, String sDepartamento);
		
	    //ITEM CON REDONDEO
		public int Bematech_FI_VendeItemArredondamentoMFD(String sCodigo, String sDescricao, String sAliquota,
				String sTipoQuantidade, String sQuantidade, String sValorUnitario, String sTipoDesconto, String sValorDesconto, boolean bArredondar);
		
	    //INICIA CIERRE
		public int Bematech_FI_IniciaFechamentoCupomMFD(String FormaPagamento, String Acrescimo, String TipoAcrescimo, String ValorAcrescimo);
		
		//INICIA CIERRE
		public int Bematech_FI_IniciaCierreCupon(String FormaPagamento, String Acrescimo, String TipoAcrescimo);
	             
	    //PAGO
	    public int Bematech_FI_EfetuaFormaPagamentoIndiceMFD(String cCodFormaPagto, String cValor, String cObservacao,
	                                              String Edit);
	    //PAGO
	    public int Bematech_FI_EfetuaFormaPagamentoMFD(String cCodFormaPagto, String cValor, String cObservacao,
	                                              String Edit);
	    
	    //PAGO
	    public int Bematech_FI_EfectuaFormaPago(String cMsg, String cValor);
	    
	    //FINALIZAR CUPON
		public int Bematech_FI_FinalizarCierreCupon(String Mensagem);
		
	    //FINALIZAR CUPON CON CODIGO DE BARRAS
		public int Bematech_FI_FinalizarCierreCuponCodigoBarrasMFD(String cCodigoFormatacao,
		                               String cCBase64,String cNumIdentificacao,int cLarguraCodBarras,int cAlturaCodBarras,int cPosicaoCaracteres,int cTipoCodBarras,int cSeparadoMensagem,
		                               int cCorteTotal,int cJustificada);
	}
	
	/**
	 * Builds and prints one sample invoice. A false result ends main before the next step, so
	 * nothing is printed if the cutter call fails. The coupon number is read only after a
	 * successful invoice, and the value it returns is ignored.
	 */
	public static void main(String[] parametro) throws JSONException,  PortInUseException, IOException{
		
		BemaDriver Clase = new BemaDriver();
		boolean resp = true;
	
		//CABECERA FACTURA
		Clase.rif = "J-12345678-9";
		Clase.nombre = "COMERCIAL EJEMPLO C.A.";
		Clase.direccion = "AVE. PRINCIPAL";		
		// Worked example: the 22-character name gets 19 spaces to reach 41, and the 12-character
		// id gets 6 to reach 18, so nombrerif is 59 characters. rightPad leaves a longer string as
		// it is, which would move the position where the id starts.
		Clase.nombre = StringUtils.rightPad(Clase.nombre, 41, " ");
		Clase.rif = StringUtils.rightPad(Clase.rif, 18, " ");
		Clase.nombrerif = Clase.nombre + Clase.rif;
			
		
		String itemsString = "[{" + 
							"\"coditem\":\"0013\"," +
							"\"descitem\":\"Arroz Blanco\"," +
							"\"aliquota\":\"1200\"," +
							"\"unimed\":\"UN\"," +
							"\"tipocantidad\":\"F\"," +
							"\"cantidad\":\"10,000\"," +
							"\"valoruni\":\"36,00\"," +
							"\"inc\":\"00,00\"," +
							"\"desc\":\"00,00\"," +
							"\"redondear\":\"false\"" +
							"},{" + 
							"\"coditem\":\"0022\"," +
							"\"descitem\":\"Mantequilla\"," +
							"\"aliquota\":\"1200\"," +
							"\"unimed\":\"UN\"," +
							"\"tipocantidad\":\"F\"," +
							"\"cantidad\":\"3,000\"," +
							"\"valoruni\":\"12,00\"," +
							"\"inc\":\"00,00\"," +
							"\"desc\":\"00,00\"," +
							"\"redondear\":\"false\"" +
							"},{" + 
							"\"coditem\":\"0035\"," +
							"\"descitem\":\"Carne\"," +
							"\"aliquota\":\"1200\"," +
							"\"unimed\":\"KG\"," +
							"\"tipocantidad\":\"F\"," +
							"\"cantidad\":\"10,000\"," +
							"\"valoruni\":\"7,00\"," +
							"\"inc\":\"00,00\"," +
							"\"desc\":\"00,00\"," +
							"\"redondear\":\"false\"" +
							"}," +
							"]";
		
		// Malformed JSON here throws JSONException out of main before any printer call is made.
		JSONArray itemsJson = new JSONArray(itemsString);
		Clase.itemsArray = itemsJson;
				
		
		//MENSAJES
		Clase.IncrementoDescuento = "D"; //I = Incremento   D = Descuento
		Clase.TipoIncDesc = "%"; // % = Porcentaje   $ = Valor
		Clase.ValorIncremento = "0";  //Valor del Incremento 00,00 (El ejemplo sirve para Incremento y Descuento)
		Clase.ValorDescuento = "0";  //Valor del Descuento 00,00
		Clase.FormaPago = "Efectivo";
		// The three items above add up to 466,00 before tax (10 x 36 + 3 x 12 + 10 x 7).
		Clase.ValorPago = "3000,00";
		Clase.NumeroPartesPago = "1";
		Clase.MsjPago = "Efectivo";
		
		//MENSAJE DE CIERRE
		Clase.MsjCierre = " Gracias por su compra !";
		
		//GUILLOTINA
		Clase.ActivaGuill = 0; //0=Activa parte 1=Desactiva
		
		resp = Clase.AtivaDesativaGuilhotina();
		if (!resp) 
		  return;
		resp = Clase.EmiteFactura();
		if (!resp) 
		  return;
		
		Clase.NumeroCupon();
	}
	
	/**
	 * Prints the raw code first and then classifies it. Codes of 1 and above count as success. The
	 * codes -5, -3, -2 and 0 each print their own message, and any other value below 1, such as
	 * -4, falls to default and prints a generic error that names the method. Every invoice step
	 * relies on this mapping to decide whether to continue.
	 */
	public boolean ProcesarRetorno(int iRetorno, String metodo)
	{
		MostrarMsj(metodo + ": " + Integer.toString(iRetorno));
		switch (iRetorno){
		  case -5:
			  MostrarMsj(metodo + ": Error al abrir puerto de comunicaciones !");
			  return false;
		  case -3:
			  MostrarMsj(metodo + ": Aliquota no programada !");
			  return false;
		  case -2:
			  MostrarMsj(metodo + ": Parámetro Inválido !");
			  return false;
		  case 0:
			  MostrarMsj(metodo + ": Error de Comunicación !");
			  return false;
		  default:
			  // The default branch also receives positive codes; only values below 1 fail here, so
			  // 1 or 2 leave the switch and return true.
			  if (iRetorno < 1){
				  MostrarMsj(metodo + ": Error " + metodo + " !");
				  return false;
			  }
		}
		return true;
	}
	
	public boolean MsjRetorno(int iRetorno, String metodo)
	{
		int ack = 0;
		int st1 = 0;
		int st2 = 0;
		int st3 = 0;
		boolean resp = true;
		
		return true;
	}
	
	/**
	 * The native call writes one byte into each array. Java bytes are signed, so a status above
	 * 127 prints as a negative number.
	 */
	public boolean VerificaEstadoImpresora()
	{
	byte[] ACK = new byte[1];
	byte[] ST1 = new byte[1];
	byte[] ST2 = new byte[1];
	
		Bematech.lib.Bematech_FI_VerificaEstadoImpresora(ACK, ST1, ST2);
		
		MostrarMsj(ACK[0] + "-" + ST1[0] + "-" + ST2[0]);    
		
		return true;
	}
	
	public void MostrarMsj(String msj)
	{
		System.out.println(msj);
	}
	
	
	/**
	 * Returns false at the first failed step, so later commands are not sent for that invoice; the
	 * steps before it have already been sent.
	 */
	public boolean EmiteFactura() throws JSONException,  PortInUseException, IOException
	{
		boolean resp = true;
		
		resp = AbreCupom();
		if (!resp) 
		  return false;

		resp = ProcesaItems();
		if (!resp) 
		  return false;

		resp = SubtotalizaCupom();
 		if (!resp) 
		  return false;

		resp = IniciaFechamentoCupom();
		if (!resp) 
		  return false;
		
		resp = TotalizaCupom();
		if (!resp) 
		  return false;
		
		resp = EfetuaFormaPagamento();
		if (!resp) 
		  return false;
			
		resp = TerminaFechamentoCupom();
		if (!resp) 
		  return false;

		MostrarMsj("Impresión OK !");
		return true;
	}

	public boolean AbreCupom()
	{
		String metodo = "AbreCupom";
		boolean resp = true;

		// Only an empty string is rejected here; a null nombrerif passes this check and reaches
		// the native call.
		if ("".equals(this.nombrerif)) {
      		MostrarMsj(metodo + ": Falta el nombre del Cliente !");
      		return false;
      	}
			
      	//ABRE CUPON
    	int iRetorno = Bematech.lib.Bematech_FI_AbreCupon(this.nombrerif);
    	resp = ProcesarRetorno(iRetorno, metodo);
    	if (!resp) 
    		return false;
    	resp = MsjRetorno(iRetorno, metodo);
    	if (!resp) 
    		return false;
     
		return true;
	}
	
	public boolean AtivaDesativaGuilhotina()
	{
		String metodo = "AtivaDesativaGuilhotina";
		boolean resp = true;
		
    	// main calls this before EmiteFactura, so the cutter mode is sent before the coupon is
    	// opened.
    	int iRetorno = Bematech.lib.Bematech_FI_AtivaDesativaGuilhotinaMFD(this.ActivaGuill);
    	resp = ProcesarRetorno(iRetorno, metodo);
    	if (!resp) return false;
		resp = MsjRetorno(iRetorno, metodo);
    	if (!resp) return false;
    	
    	return true;
	}
	
	public boolean ProcesaItems() throws JSONException
	{
		boolean resp = true;
		
		// Items are sold in array order. If one fails, the items before it stay sold and the rest
		// are skipped. An empty array sells nothing and returns true.
		int count = this.itemsArray.length();
		for (int i = 0; i < count; i++) {
			JSONObject jsonitem = this.itemsArray.getJSONObject(i);
			resp = VendeItem(jsonitem);
			if (!resp) 
				return false;
		}	
		
		return true;
	}	
		
	public boolean VendeItem(JSONObject itemjson) throws JSONException
	{
		String metodo = "VendeItem";
		boolean resp = true;

		String coditem; 
		String descitem;
		String aliquota;
		String unimed; 
		String cantidad;
		String tipocantidad;
		String valoruni;
		String inc;
		String desc;
		String redondearStr;
		Boolean redondear;
		
		// get throws JSONException when a key is missing, and the cast throws ClassCastException
		// when a value is not a JSON string, such as a bare number.
		coditem = (String) itemjson.get("coditem");
		descitem = (String) itemjson.get("descitem");
		aliquota = (String) itemjson.get("aliquota");
		unimed = (String) itemjson.get("unimed");
		cantidad = (String) itemjson.get("cantidad");
		tipocantidad = (String) itemjson.get("tipocantidad");
		valoruni = (String) itemjson.get("valoruni");
		inc = (String) itemjson.get("inc");
		desc = (String) itemjson.get("desc");
		redondearStr = (String) itemjson.get("redondear");
		// Boolean.valueOf gives true only for "true" in any letter case; any other text, including
		// "1", gives false.
		redondear = Boolean.valueOf(redondearStr);
				
		// The sale call below fixes the number of decimals at 2 and the discount type at percent,
		// so the item's desc value is taken as a percentage.
		MostrarMsj(coditem + " " + descitem + " " + cantidad + " " + valoruni);
      	
      	//ITEMS VENDE ITEM NORMAL
  		int iRetorno = Bematech.lib.Bematech_FI_VendeItem(coditem, descitem, aliquota, 
				tipocantidad, cantidad, 2, valoruni, "%", desc); //Codigo, Descripcion, Aliquota, TipoCantidad, Cantidad, Decimales, valoruni, Tipo Desconto, Valor Desconto
		
  		resp = ProcesarRetorno(iRetorno, metodo);
    	if (!resp) 
    		return false;
		
		return true;
	}


	public boolean IniciaFechamentoCupom()
	{
	    String metodo = "IniciaFechamentoCupom";
	    boolean resp = true;
	  
    	// Sends the I/D flag, the % or $ type and the increment amount as the three texts that
    	// start the closing.
    	int iRetorno = Bematech.lib.Bematech_FI_IniciaCierreCupon(this.IncrementoDescuento, this.TipoIncDesc, this.ValorIncremento);
    	resp = ProcesarRetorno(iRetorno, metodo);
    	if (!resp) 
    		return false;
		
		return true;
	} 
	
	public boolean SubtotalizaCupom()
	{
	    String metodo = "SubtotalizaCupom";
	    boolean resp = true;
	 		
    	int iRetorno = Bematech.lib.Bematech_FI_SubTotalizaCupomMFD();
    	resp = ProcesarRetorno(iRetorno, metodo);
    	if (!resp) 
    		return false;
		
		return true;
	}

	public boolean TotalizaCupom()
	{
	    String metodo = "TotalizaCupom";
	    boolean resp = true;
	 		
    	int iRetorno = Bematech.lib.Bematech_FI_TotalizaCupomMFD();
    	resp = ProcesarRetorno(iRetorno, metodo);
    	if (!resp) 
    		return false;
		
		return true;
	}
		
	public boolean EfetuaFormaPagamento()
	{
	    String metodo = "EfetuaFormaPagamento";
	    boolean resp = true;
	  	 	
		// The payment form is sent by its name text, not by an index, together with the amount
		// text in ValorPago.
		int iRetorno = Bematech.lib.Bematech_FI_EfectuaFormaPago(FormaPago, this.ValorPago);
		resp = ProcesarRetorno(iRetorno, metodo);
    	if (!resp) 
    		return false;
		
		return true;
	}

	public boolean TerminaFechamentoCupom()
	{
	    String metodo = "TerminaFechamentoCupom";
	    boolean resp = true;
	  
    	// After this call returns true, EmiteFactura prints its success message.
    	int iRetorno = Bematech.lib.Bematech_FI_FinalizarCierreCupon(this.MsjCierre);
    	resp = ProcesarRetorno(iRetorno, metodo);
    	if (!resp) 
    		return false;
    	
		return true;
	}

	//NUMERO CUPON
	public String NumeroCupon() throws FileNotFoundException
	{
		// On a failed native call this returns the text "false", so callers have to tell that
		// apart from a coupon number.
		String metodo = "NumeroCupon";
		String nrocupon ="000001";
		boolean resp = true;
	   	
		 int iRetorno = Bematech.lib.Bematech_FI_NumeroCupon(nrocupon);
		 resp = ProcesarRetorno(iRetorno, metodo);
		 if (!resp) return "false";
		 
		  // The number is taken from the first line of a text file whose path comes from the
		  // BemaFI32.retorno system property. A missing file throws FileNotFoundException, and an
		  // empty file makes nextLine throw NoSuchElementException.
		  Scanner scan = new Scanner(new File(System.getProperty("BemaFI32.retorno", "C:/Retorno.txt")));
		  nrocupon = scan.nextLine();
		  MostrarMsj(nrocupon);
		
		return nrocupon;
	}

	//RETORNO DE ALICUOTAS
	public void RetornoAliquotas()
	{
	  	 // Each byte of the filled buffer goes through Character.getNumericValue: digits give 0 to
	  	 // 9, and every non-digit, including zero bytes, gives -1.
	  	 byte[] resp = new byte[79];
	  		
	  	 Bematech.lib.Bematech_FI_RetornoAliquotas(resp);
	  	 
	  	 String sValor = "";
		  	
	    	for (int i = 0; i < resp.length; i++){
	    		 
	    		sValor += Character.getNumericValue(resp[i]);
	    	}
	  	 
	  	 // los separadores devuelven -1 y se cambian por comas
	  	  sValor = sValor.replaceAll("-1", ",");
	  	 
	  	 // Worked example: the bytes 1200,0800 become "1200-10800" and then "1200,0800", giving
	  	 // the tokens 1200 and 0800. StringTokenizer skips empty tokens, so runs of separators or
	  	 // trailing zero bytes add nothing.
	  	 StringTokenizer st = new StringTokenizer(sValor, ",");
	     while(st.hasMoreElements())
	     {
		  	 String sAliquota = (String) st.nextElement();
		  	 
		  	   // Each token needs at least four digits or substring throws; extra digits are
		  	   // ignored. 1200 gives 12 and 0, so it prints as 12.00, with the decimal separator
		  	   // of the default locale, because String.format uses that locale.
		  	   int entero = Integer.parseInt(sAliquota.substring(0, 2));
		  	   int decimal = Integer.parseInt(sAliquota.substring(2, 4));            
		  	   sAliquota = Integer.toString(entero) + "." + Integer.toString(decimal);
		  	   double Alitxt = Double.parseDouble(sAliquota);  
		  	   System.out.println("Alicuota: " + String.format( "%.2f", Alitxt ));
	     }
	}

	//FORMAS DE PAGO
	public void FormasDePago()
	{
	  	 byte[] resp = new byte[3017];
		
		 Bematech.lib.Bematech_FI_VerificaFormasPago(resp);
		
		 String sValor = "";
		 String hexdig = "";
		 int campo    = 1;
		 
		  	// campo counts the characters of the current name starting at 1. After the 16th
		  	// character, the name is printed if it is not empty and i jumps 42 ahead, so the
		  	// loop's own increment lands on the next record. Records therefore start at 0, 58, 116
		  	// and so on.
		  	for (int i = 0; i < resp.length; i++){
		  		// trim removes every character at or below a space, so padding and zero bytes
		  		// never get into sValor.
		  		hexdig = "" + (char) resp[i];
		  		sValor = sValor + hexdig.trim();
		  		sValor = sValor.trim();
		  		
		  		// cada forma de pago ocupa 16 caracteres de nombre, se saltan los 42 restantes del registro
		  		if (campo == 16){
		  			if (!sValor.isEmpty())
		  			System.out.println("Tipo de Pago: " + sValor.trim());
		  			sValor= "";
		  			campo  = 0;
		  			i = i + 42;
		  		}
			
		  		campo = campo + 1;
		  	}
		
	}
	
	//Simbolo de la moneda
	public void SimboloMoneda()
	{
	  	 // Blanks and zero bytes in the three returned bytes are dropped the same way as in
	  	 // FormasDePago.
	  	 byte[] resp = new byte[3];
		
		 Bematech.lib.Bematech_FI_SimboloMoneda(resp);
		
		 String sValor = "";
		 String hexdig = "";
		 
		  	for (int i = 0; i < resp.length; i++){
		  		hexdig = "" + (char) resp[i];
		  		sValor = sValor + hexdig.trim();
		  		sValor = sValor.trim();
		  	}
		  	
		  	System.out.println("Moneda: " + sValor);
		
		
	}
		
	
	/**
	 * Passes two fixed strings to the native call and, when both return checks succeed, prints the
	 * local modelo string.
	 */
	public boolean ModeloImpressora()
	{
		boolean resp = true;
	    String metodo = "ModeloImpressora";	    
	    String modelo = "MP4000FI";
	    String version = "TH FI";

	    int iRetorno = Bematech.lib.Bematech_FI_ModeloVersionImpresora(modelo, version);

	    resp = ProcesarRetorno(iRetorno, metodo);
	    if (!resp) {
	      return false;
	    }
	    resp = MsjRetorno(iRetorno, metodo);
	    if (!resp) {
	      return false;
	    }
	    
	    System.out.println("modelo: " + modelo);  
	    return true;
	}

}
