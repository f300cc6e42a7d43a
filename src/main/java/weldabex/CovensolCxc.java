/*
 * Runs as a command-line step that checks a user's session, connects to a PostgreSQL company
 * database, and prints HTML or JavaScript for an invoicing form to standard output. main takes
 * Base64-encoded arguments: session JSON, GET JSON, POST JSON and an action name. It loads the CXC
 * configuration rows, runs file-presence and licence-certificate checks, then prints the page head
 * or the hidden-field block for that action. DatoJson reads whichever object the shared static
 * ObjDatosJson points at, so callers repoint it before each group of lookups. Every failure path
 * prints an alert, then either a redirect script and System.exit or a plain return.
 */
package weldabex;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * Holds connection settings per instance, but keeps the request data, the configuration and the
 * live connection in static fields shared by every method, so one process serves one request.
 */
public class CovensolCxc{

    private static final long serialVersionUID = 1L;


    /**
     * Default URL, rebuilt by connect from HostName, Port and DataBase before any connection is
     * opened.
     */
    private String url = "jdbc:postgresql://localhost:5433/db_bens_2018";

    /**
     * Result set that ExtraerDatosFila reads, pointed at each row of the configuration query by
     * ExtraeConfiguracionCxc.
     */
    private ResultSet fila;
    
    private String     Alias = "";
    /**
     * Connection parts that main copies from the session; connect treats an empty host, port or
     * database as no company selected.
     */
    private String     HostName ="";
    private String     Port ="";
    private String     DataBase ="";
    private String     Login ="";
    private String     Clave ="";
    private String     Gestor ="";
    private String     Width ="";
    private String     Height ="";
    private String     Logo ="";
 
    private JSONObject DatosConf;
    
    /**
     * Code source location with its "file:" prefix removed by Ruta; the certificate file key.auth
     * is looked up by appending its name to this string.
     */
    private static String rutaClase;
    private static String rutaActual;
    private static String ParamUtilExec;
    /**
     * Map of CXC configuration entry to value, filled by ExtraeConfiguracionCxc and read by
     * BottomSecurityForm through DatoJson.
     */
    private static JSONObject ConfCxc;
    /**
     * Object that DatoJson reads from; main, ExtraeConfiguracionCxc and BottomSecurityForm each
     * repoint it before their lookups.
     */
    private static JSONObject ObjDatosJson;
    
    private static JSONObject DatosSession;
    private static JSONObject DatosPost;
    private static JSONObject DatosGet;
    private static JSONObject DatosForm;
    
    private static JSONObject DatosEmp;
    private static JSONObject DatosUsrAuth;
    
    /**
     * Connection opened by main through connect and used by ExtraeConfiguracionCxc for its query.
     */
    static Connection conn;

    private static final String alg = "AES";
    /**
     * AES in CBC mode with PKCS5 padding, so the IV must be 16 bytes and ciphertext is a multiple
     * of 16 bytes.
     */
    private static final String cI = "AES/CBC/PKCS5Padding";
  
    
    public CovensolCxc() {}
    
    /**
     * Returns a new connection, or null either when host, port or database is empty or when
     * DriverManager throws; in the second case only the SQL message is printed. Login and Clave
     * may be empty strings.
     */
    public Connection connect() throws ParserConfigurationException, SAXException, IOException, SQLException, JSONException {
        Connection conn = null;
        if(!"".equals(this.HostName) && !"".equals(this.Port) && !"".equals(this.DataBase)){
            try {
                this.url  = "jdbc:postgresql://"+this.HostName+":"+this.Port+"/"+this.DataBase;
                conn = DriverManager.getConnection(this.url, this.Login, this.Clave);
            } catch (SQLException e) {
                System.out.println(e.getMessage());
            }
            return conn;
        }else{
            System.out.println("No se ha seleccionado ninguna empresa !");        
            return null;
        }       
    } 
    
    /**
     * Arguments in order: Base64 session JSON (required), GET JSON, POST JSON and the action name.
     * Call order matters: connect must succeed before ExtraeConfiguracionCxc, and the
     * configuration must be loaded before BottomSecurityForm reads it.
     */
    public static void main(String [] args) throws ClassNotFoundException, SQLException, JSONException, ParserConfigurationException, SAXException, IOException, GeneralSecurityException, ParseException {
        String msj = "";
        
        // Sets rutaClase before anything else, because ValidarCertificado builds the key.auth path
        // from it.
        Ruta();

        // With no arguments the program ends quietly and prints nothing.
        if(!ArrayUtils.isNotEmpty(args)){
            return;
        }
        if(args[0] != null){

            // Starts as an empty string so the switch below never sees null when the fourth
            // argument is missing.
            ParamUtilExec = "";
            // Each optional argument has its own try block: a missing index, bad Base64 or bad
            // JSON leaves that field unset and does not stop the run.
            try{
                if(args[1] != null){
                    DatosGet = new JSONObject(DecodeParam(args[1]));           
                }
            }catch(Exception e){  }
            try{
                if(args[2] != null){
                    DatosPost = new JSONObject(DecodeParam(args[2]));           
                }
            }catch(Exception e){  }            
            try{    
                if(args[3] != null){
                    ParamUtilExec = DecodeParam(args[3]);           
                }
            }catch(Exception e){  }
            
            // Unlike the optional arguments, a bad session argument throws out of main.
            DatosSession = new JSONObject(DecodeParam(args[0]));
            
            // Objeto Datos para Json
            ObjDatosJson = DatosSession;
            
            // The company and the authenticated user are nested JSON objects inside the session;
            // if a key is missing DatoJson returns "" and the JSONObject constructor throws.
            DatosEmp = new JSONObject(DatoJson("la_empresa"));
            DatosUsrAuth = new JSONObject(DatoJson("USUARIO_AUTENTICADO"));
            
            // Objeto Datos para Json
            ObjDatosJson = DatosGet;
            
            // Objeto Datos para Json
            ObjDatosJson = DatosSession;
            //Valida Sesion Activa            
            if("".equals(DatoJson("la_logusr"))){
                // An empty la_logusr means no logged-in user, so the program shows the alert,
                // redirects and exits.
                msj = "Session Invalida !";
                MsjHtml(msj);
                CerrarVentanaHtml();
                System.exit(0);
            }else if( "".equals(DatoJson("ls_database")) || "".equals(DatoJson("ls_port")) || "".equals(DatoJson("ls_hostname")) || "".equals(DatoJson("ls_login")) ){
                msj = "Conexion Invalida !";
                MsjHtml(msj);  
                CerrarVentanaHtml();
                System.exit(0);                
            }else{
                // Conexion con el servidor
                CovensolCxc ObjCxc = new CovensolCxc();
                
                // Objeto Datos para Json
                ObjDatosJson = DatosSession;
                
                // ObjDatosJson was set to DatosSession just before, so these keys come from the
                // session.
                ObjCxc.HostName  = DatoJson("ls_hostname");
                ObjCxc.Port      = DatoJson("ls_port");
                ObjCxc.DataBase  = DatoJson("ls_database");
                ObjCxc.Login     = DatoJson("ls_login");
                ObjCxc.Clave     = DatoJson("ls_password");

                // Conexion con el server
                conn = ObjCxc.connect();
                // A failed connection ends the run without any HTML output beyond what connect
                // printed.
                if(conn == null){
                    return;
                }
                
                // Extrae las configuraciones para el modulo de cxc
                ObjCxc.ExtraeConfiguracionCxc();
                
                // Seguridad
                SeguridadCxcInit();
                // Only two action names produce output; any other value, including "", prints
                // nothing after the checks pass.
                switch(ParamUtilExec){
                    case "HeaderSecurityFormFacturacion":
                        HeaderSecurityFormFacturacion();
                    break;
                    case "BottomSecurityForm":
                        BottomSecurityForm();
                    break;    
                }        
            }  
        } 

    }
    
    /**
     * Returns the value under idobj from ObjDatosJson as text, or "" on any exception, such as a
     * missing key or a null ObjDatosJson, so a missing key and an empty value look the same.
     */
    public static String DatoJson(String idobj)throws JSONException {
        String DatosStr  = "";
        try{
            DatosStr  = ObjDatosJson.get(idobj).toString();
        }catch(Exception ex){
            DatosStr  = "";
        }
        return DatosStr;
    }

    /**
     * Same lookup as DatoJson, but always on the company object.
     */
    public static String DatoEmpJson(String idobj)throws JSONException {
        String DatosStr  = "";
        try{
            DatosStr  = DatosEmp.get(idobj).toString();
        }catch(Exception ex){
            DatosStr  = "";
        }
        return DatosStr;
    }

    /**
     * Same lookup as DatoJson, but always on the session object.
     */
    public static String DatoSessionJson(String idobj)throws JSONException {
        String DatosStr  = "";
        try{
            DatosStr  = DatosSession.get(idobj).toString();
        }catch(Exception ex){
            DatosStr  = "";
        }
        return DatosStr;
    }    
    
    /**
     * Records the working directory and returns the code source location as a plain path. For
     * "file:/opt/app/lib/x.jar" on Linux, dropping 5 characters gives "/opt/app/lib/x.jar"; for
     * "file:/C:/app/x.jar" on Windows, dropping 6 gives "C:/app/x.jar".
     */
    public static String Ruta() {
        Path currentRelativePath = Paths.get("");
        rutaActual = currentRelativePath.toAbsolutePath().toString();
        // Longitud del prefijo "file:" (o "file:/" en Windows) a descartar
        int longitud = isWindows() ? 6 : 5;
        rutaClase =  CovensolCxc.class.getProtectionDomain().getCodeSource().getLocation().toString();
        rutaClase = rutaClase.substring(longitud);
        return rutaClase;
    }
    
    public static boolean isWindows(){

        // Matches any os.name containing "win" after lower-casing, for example "Windows 10".
        String OS = System.getProperty("os.name").toLowerCase();
        //windows
        if (OS.indexOf("win") >= 0)
        {
           return true;
        }
        return false;
    }    
    
    /**
     * A relative name is resolved against the process working directory, so the checks in
     * SeguridadCxcInit depend on where the program is started.
     */
    public static Boolean  ExisteFile(String NombreArchivo){
        // creates a path pointer
        Path filePath = Paths.get(NombreArchivo);
        // tests if the file with the path exists

        boolean fileExists = java.nio.file.Files.exists(filePath);        
        
        return fileExists;
    }
    
    //Seguridad
    public static Boolean SeguridadCxcInit() throws UnsupportedEncodingException, IOException, GeneralSecurityException, JSONException, ParseException{
        // Runs the checks in order and exits the process at the first failure, so a true result
        // means all of them passed. The first three files must exist; the next four must not
        // exist. The certificate check runs last.
        String msj = "";
        // Relative to the working directory, unlike key.auth, which is resolved from rutaClase.
        boolean existe       = ExisteFile("covensol_cxc_f_facturacion.php");
        
        if(!existe){
           msj = "Fuente del Módulo Inválida !";
           MsjHtml(msj);
           CerrarVentanaHtml();
           System.exit(0);
           return false;
        } 
        existe       = ExisteFile("../covensol_login.php");
        if(!existe){
           System.out.println("Fuente del sistema Inválida !");
           msj = "Fuente Inválida !";
           MsjHtml(msj);
           CerrarVentanaHtml();
           System.exit(0);
           return false;
        }
        existe       = ExisteFile("../covensol_config.php");
        if(!existe){
           msj = "Configurador de Sistema Inválido !";
           MsjHtml(msj);
           CerrarVentanaHtml();
           System.exit(0);
           return false;
        }
        // Presence of any of these four files fails the check with the same message as a missing
        // module source.
        existe       = ExisteFile("geb_cxc_f_facturacion.php");
        if(existe){
           msj = "Fuente del Módulo Inválida !";
           MsjHtml(msj);
           CerrarVentanaHtml();
           System.exit(0);
           return false;
        }
        existe       = ExisteFile("geb_cxc_configuracion.php");
        if(existe){
           msj = "Fuente del Módulo Inválida !";
           MsjHtml(msj);
           CerrarVentanaHtml();
           System.exit(0);
           return false;
        }
        existe       = ExisteFile("geb_cxc_cat_servicios.php");
        if(existe){
           msj = "Fuente del Módulo Inválida !";
           MsjHtml(msj);
           CerrarVentanaHtml();
           System.exit(0);
           return false;
        }        
        existe       = ExisteFile("clases/geb_cxc_c_cuentasxcobrar.php");
        if(existe){
           msj = "Fuente del Módulo Inválida !";
           MsjHtml(msj);
           CerrarVentanaHtml();
           System.exit(0);
           return false;
        }
        // When ValidarCertificado returns false the process exits without printing a redirect
        // here; ValidarCertificado prints any message itself.
        boolean resp = ValidarCertificado();
        if(!resp){
            System.exit(0);
            return false;
        }        
        return true;
    }
    
    /**
     * Parses both dd/MM/yyyy dates and returns whole days from FecDesde to FecHasta, with
     * truncation toward zero. From 01/03 to 11/03 of the same year, the gap is 864000000 ms, and
     * dividing by 86400000 gives 10; the reverse order gives -10.
     */
    private static int ComparaFecha(String FecDesde, String FecHasta) throws ParseException{
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date fechaInicial=dateFormat.parse( FecDesde);
        Date fechaFinal=dateFormat.parse(  FecHasta);
        int dias=(int) ((fechaFinal.getTime()-fechaInicial.getTime())/86400000);
        return dias;
    }   
    
    /**
     * Uses the basic Base64 decoder, which throws IllegalArgumentException on line breaks or other
     * characters outside the alphabet. The bytes are turned into text with the platform default
     * charset.
     */
    private static String DecodeParam(String param) {
        byte[] decodedBytes = Base64.getDecoder().decode(param);
        return new String(decodedBytes);
    }
    
    private static String base64Encode(byte[] bytes)
    {
        // The MIME encoder inserts a line break after every 76 output characters.
        return Base64.getMimeEncoder().encodeToString(bytes);
    }

    private static byte[] base64Decode(String property) throws IOException
    {
        // The MIME decoder skips characters outside the Base64 alphabet, so a certificate file
        // with line breaks still decodes.
        return Base64.getMimeDecoder().decode(property);
    }

    /**
     * Encrypts the default-charset bytes of cleartext with AES-CBC and returns MIME Base64 text;
     * decryptCov with the same key and IV reverses it.
     */
    public static String encryptCov(String key, String iv, String cleartext) throws GeneralSecurityException, IOException
    {
        Cipher cipher = Cipher.getInstance(cI);
        // The key bytes must be 16, 24 or 32 long and the IV 16 long, or init throws a
        // GeneralSecurityException.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), alg);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] encrypted = cipher.doFinal(cleartext.getBytes());
        return new String(base64Encode(encrypted));
    }

    /**
     * Base64-decodes, then decrypts with AES-CBC and strips the padding. A wrong key, IV or
     * damaged input usually fails the padding check with a GeneralSecurityException.
     */
    public static String decryptCov(String key, String iv, String encrypted) throws GeneralSecurityException, IOException
    {
        Cipher cipher = Cipher.getInstance(cI);
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), alg);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
        byte[] enc = base64Decode(encrypted);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
        byte[] decrypted = cipher.doFinal(enc);
        return new String(decrypted);
    }    
    /**
     * Wraps the message in a script that shows a browser alert, and prints it to standard output
     * so it lands in the page being built.
     */
    private static boolean MsjHtml(String msj){
        String Html = "";
        Html = "<script language=JavaScript>";
        Html += "alert('"+msj+"');";
        Html += "</script>";
        System.out.println(Html);
        return true;
    }

    /**
     * Prints a script that sends an opener window to ../index_modules.php and closes this one, or
     * redirects this window itself when there is no opener.
     */
    private static boolean CerrarVentanaHtml(){
        String Html = "";
        Html = "<script language=JavaScript>";
        Html += "if(window.opener!=null){opener.location.href='../index_modules.php'; window.close();}";
        Html += "else{location.href='../index_modules.php';}";
        Html += "</script>";
        System.out.println(Html);
        return true;
    }
        
    /**
     * Only companies whose tipo_empresa is PRIVADA need a certificate. The key.auth file is
     * decrypted and split on "|"; field 2 is the expiry date, field 4 a comma-separated list of
     * allowed databases and field 5 the grace days. Returns false when the file is missing, the
     * database is not listed, or the grace period is used up.
     */
    public static boolean ValidarCertificado()throws UnsupportedEncodingException, IOException, GeneralSecurityException, JSONException, ParseException {
        
        String msj = "";
        boolean existe = true;
        
        // A missing tipo_empresa reads as "", which is not PRIVADA, so the check is skipped.
        if(!DatoEmpJson("tipo_empresa").equals("PRIVADA")){
            return true;
        }
        
        // rutaClase and "key.auth" are joined with no separator, so a location ending in a slash
        // names the file inside that directory.
        existe = ExisteFile(rutaClase+"key.auth");
        if(!existe){
           System.out.println("No se encontró el Certificado !");
           return false;
        }
        
        String key = "YOUR_AES_KEY_16B";
        String iv  = "YOUR_AES_IV_16BY";

        // Reads the whole file as UTF-8 text, which is then decrypted with the fixed key and IV.
        String content = new String(Files.readAllBytes(Paths.get(rutaClase+"key.auth")), "UTF-8");
        
        String decryptedKey = decryptCov(key, iv, content);
        String[] CertArray = decryptedKey.split("\\|");
        for (String param : CertArray) {
        }
        
        boolean existeBase = false;
        // Fewer than six "|" fields raise ArrayIndexOutOfBoundsException here or at field 5.
        String[] BdCertArray = CertArray[4].split(",");
        for (String param : BdCertArray) {
            // Compared exactly against the session's ls_database, so case and spaces must match.
            if(param.equals(DatoSessionJson("ls_database"))){
               existeBase = true;
            }
        }
        if(!existeBase){
            msj = "CERTIFICADO INVÁLIDO: El certificado no corresponde a la Base de Datos !";
            MsjHtml(msj);  
            return false;
        }
        
        String DiasGraciaStr = CertArray[5];
        int DiasGracia = Integer.parseInt(DiasGraciaStr);
        
        DateTimeFormatter FechaHoy     = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDateTime     now          = LocalDateTime.now();
        // Days since the expiry date: with an expiry of 01/03 and today 05/03, DiasVenc is 4; a
        // future expiry gives 0 or a negative number.
        int DiasVenc                   = ComparaFecha(CertArray[2],FechaHoy.format(now).toString());
        
        // Expired today or not yet expired passes with no message.
        if(DiasVenc <= 0){
           return true;
        }else if(DiasVenc > 0 && Math.abs(DiasVenc) <= Math.abs(DiasGracia) ){
            
           // With DiasVenc 4 and DiasGracia 8 this reports 4 days overdue and 4 days of grace
           // left, then allows the run.
           msj = "Su licencia y contrato de soporte tiene "+Math.abs(DiasVenc)+" días de vencida."+'\n'+
                 "Favor contacte al Dealer para renovar la licencia."+'\n'+
                 "Tiempo de Gracia restante: "+(Math.abs(DiasGracia)-Math.abs(DiasVenc))+" día(s)"+'\n'+
                 "Presione ACEPTAR para continuar...";
            MsjHtml(msj); 
            return true;
            
        }else if(Math.abs(DiasVenc) > Math.abs(DiasGracia)){
            
           // Reached when the days overdue exceed the grace days, for example 10 against 8; the
           // redirect is printed and false is returned, so SeguridadCxcInit exits.
           msj = "Su licencia y contrato de soporte tiene mas de 8 días de vencida.\n"+
                 "Las transacciones de registro y edición se bloquerán.";
           MsjHtml(msj); 
           CerrarVentanaHtml();
           return false;
           
        }
        return true;
    }
    
    /**
     * Builds a JSON object of column name to string value from the row fila currently points at;
     * fila must be open and on a row.
     */
    public JSONObject ExtraerDatosFila() throws SQLException, JSONException{
        JSONObject Datos = new JSONObject();
        ResultSetMetaData metaFila = fila.getMetaData();
        int NroCol = metaFila.getColumnCount();
        // JDBC columns are numbered from 1, so the loop runs from 1 to the column count inclusive.
        for (int i = 1; i <= NroCol; i++) {
                String nombre = metaFila.getColumnName (i);  // Nombre Campo
                String valor  = fila.getString(i);
                Datos.put(nombre, valor);
        }
        return Datos;
    }
    
    public boolean ExtraeConfiguracionCxc() throws SQLException, JSONException{
        // Objeto Datos para Json
        ObjDatosJson = DatosEmp;
        
        // Reads the CXC CONFIG entries for the company code in DatosEmp, trimmed in SQL and sorted
        // by entry name.
        String StrSql = "SELECT trim(entry) AS entry,trim(value) AS value FROM sigesp_config "+
                        "WHERE codemp=? "+
                        "AND codsis='CXC' "+
                        "AND seccion='CONFIG' "+
                        "ORDER BY entry";
        // A scrollable result set is required for the last and beforeFirst calls below, which a
        // forward-only set rejects.
        PreparedStatement st = conn.prepareStatement(StrSql, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_UPDATABLE);
        // A missing codemp becomes "", so the query returns no rows and ConfCxc ends up empty.
        st.setString(1, DatoJson("codemp"));
                    
        ResultSet rs   = st.executeQuery();
        JSONObject CfgCxc = new JSONObject();
        rs.last();
        rs.getRow();
        rs.beforeFirst();
        while (rs.next()){
            // Keeps fila on the current row so ExtraerDatosFila could read it.
            this.fila = rs;
            String clave = rs.getString("entry").trim();
            String valor  = rs.getString("value").trim();                
            // If an entry name appears twice, the later row's value replaces the earlier one.
            CfgCxc.put(clave, valor);    
        }
        // Replaces the shared configuration in one assignment after all rows are read.
        ConfCxc = CfgCxc;
        rs.close();
        st.close();
        return true;
    }
    
    /**
     * Prints and returns the stylesheet and script tags for the invoicing form head; every path is
     * relative to the page location and nothing depends on request data.
     */
    public static String HeaderSecurityFormFacturacion() throws JSONException{
        String DatosHtml = "";

        DatosHtml += "<link rel=\"stylesheet\" type=\"text/css\" href=\"../base/librerias/js/ext33/resources/css/ext-all.css\" />";
        DatosHtml += "<script type=\"text/javascript\" src=\"../base/librerias/js/ext33/adapter/ext/ext-base.js\"></script>";
        DatosHtml += "<script type=\"text/javascript\" src=\"../base/librerias/js/ext33/ext-all-debug.js\"></script>";
        DatosHtml += "<script type=\"text/javascript\" src=\"../base/librerias/js/ext33/locale/ext-lang-es.js\"></script>";

        DatosHtml += "<link href=\"../shared/css/tablas.css\" rel=\"stylesheet\" type=\"text/css\">";
        DatosHtml += "<link href=\"../shared/css/ventanas.css\" rel=\"stylesheet\" type=\"text/css\">";
        DatosHtml += "<link href=\"../shared/css/cabecera.css\" rel=\"stylesheet\" type=\"text/css\">";  
        DatosHtml += "<link href=\"../shared/css/general.css\" rel=\"stylesheet\" type=\"text/css\">";    
        DatosHtml += "<link href=\"../shared/css/catalogos.css\" rel=\"stylesheet\" type=\"text/css\">";
        DatosHtml += "<link href=\"../shared/js/css_intra/datepickercontrol.css\" rel=\"stylesheet\" type=\"text/css\">";
        DatosHtml += "<link type=\"text/css\" href=\"../base/librerias/js/jquery/window/css/jquery.window.css\" rel=\"stylesheet\" />";

        DatosHtml += "<link href=\"../base/librerias/js/jquery-ui/jquery-ui.css\" rel=\"stylesheet\">";
        DatosHtml += "<script src=\"../base/librerias/js/jquery/jquery.js\" type=\"text/javascript\"></script>";
        DatosHtml += "<script src=\"../base/librerias/js/jquery/jquery.ui.draggable.js\" type=\"text/javascript\"></script>";
        DatosHtml += "<script src=\"../base/librerias/js/jquery/jquery.alerts.js\" type=\"text/javascript\"></script>";
        DatosHtml += "<link href=\"../base/librerias/js/jquery/jquery.alerts.css\" rel=\"stylesheet\" type=\"text/css\" media=\"screen\" />";
        DatosHtml += "<script src=\"../base/librerias/js/jquery-ui/external/jquery/jquery.js\"></script>";
        DatosHtml += "<script type=\"text/javascript\" src=\"../base/librerias/js/jquery-ui/jquery-ui.js\"></script>";

        DatosHtml += "<script language=\"JavaScript\" type=\"text/JavaScript\" src=\"../shared/js/js_ajax.js\"></script>";
        DatosHtml += "<script language=\"JavaScript\" src=\"../shared/js/sigesp_js.js\"></script>";            
        DatosHtml += "<script language=\"javascript\" src=\"../shared/js/js_intra/datepickercontrol.js\"></script>";            
        DatosHtml += "<script type=\"text/javascript\" language=\"JavaScript1.2\" src=\"../shared/js/librerias_comunes_covensol_ext.js\"></script>";
        // The form's own script, loaded last after the libraries it may rely on.
        DatosHtml += "<script type=\"text/javascript\" src=\"js/covensol_cxc_f_facturacion.js\"></script>";
        System.out.println(DatosHtml);
        return DatosHtml;
    }

    /**
     * Prints and returns the hidden inputs that pass dates, configuration values and empty working
     * fields to the form's scripts. A configuration key that is missing gives an empty value
     * attribute.
     */
    public static String BottomSecurityForm() throws JSONException{
     // Points DatoJson at the CXC configuration, so ExtraeConfiguracionCxc must have run first.
     ObjDatosJson = ConfCxc;    
     String DatosHtml = "";
     String DatosFec = new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime());
     // The pattern has a literal day of 01, so a run on 17/05 gives 01/05 with the same year: the
     // first day of the current month.
     String DatosFecIni = new SimpleDateFormat("01/MM/yyyy").format(Calendar.getInstance().getTime());
     DatosHtml       = "<input name=\"nombre_form\"  type=\"hidden\" id=\"nombre_form\"  value=\"FACTURACION\">";
     DatosHtml       += "<input name=\"hid_fact\"  type=\"hidden\" id=\"hid_fact\"  value=\"\">";
     DatosHtml       += "<input name=\"hfechahoy\"  type=\"hidden\" id=\"hfechahoy\"  value=\""+DatosFec+"\">";
     DatosHtml       += "<input name=\"hfecinimes\"  type=\"hidden\" id=\"hfecinimes\"  value=\""+DatosFecIni+"\">";
     DatosHtml       += "<input name=\"hcodmon\"  type=\"hidden\" id=\"hcodmon\"  value=\""+DatoJson("MONEDA_DEFECTO")+"\">";
     DatosHtml       += "<input name=\"hnummov\"  type=\"hidden\" id=\"hnummov\"  value=\"\">";
     DatosHtml       += "<input name=\"hnumorddes\"  type=\"hidden\" id=\"hnumorddes\"  value=\"\">";
     DatosHtml       += "<input name=\"aut_admin\"  type=\"hidden\" id=\"aut_admin\" value=\"\">";
     DatosHtml       += "<input name=\"hnumcont\"  type=\"hidden\" id=\"hnumcont\"  value=\"\">";
     DatosHtml       += "<input name=\"hcodautonum\"  type=\"hidden\" id=\"hcodautonum\"  value=\""+DatoJson("CODIGO_FACTURA_AUTONUMERICO")+"\">";
     DatosHtml       += "<input name=\"hdigcodfact\"  type=\"hidden\" id=\"hdigcodfact\"  value=\""+DatoJson("CANTIDAD_DIGITOS_CODFACT")+"\">";
     DatosHtml       += "<input name=\"hdigfact\"  type=\"hidden\" id=\"hdigfact\"  value=\""+DatoJson("CANTIDAD_DIGITOS_NUMEROFACT")+"\">";
     DatosHtml       += "<input name=\"hdignrocont\"  type=\"hidden\" id=\"hdignrocont\"  value=\""+DatoJson("CANTIDAD_DIGITOS_NUMEROCONTROL")+"\">";
     DatosHtml       += "<input name=\"hvalidanumconttal\"  type=\"hidden\" id=\"hvalidanumconttal\"  value=\""+DatoJson("VALIDA_NUMERO_CONTROL")+"\">";
     DatosHtml       += "<input name=\"hanulado\"  type=\"hidden\" id=\"hanulado\"  value=\"\">";
     DatosHtml       += "<input name=\"hcobrado\"  type=\"hidden\" id=\"hcobrado\"  value=\"\">";
     DatosHtml       += "<input name=\"hdevengado\"  type=\"hidden\" id=\"hdevengado\"  value=\"\">";
     DatosHtml       += "<input name=\"hcodestpro1\"  type=\"hidden\" id=\"hcodestpro1\"  value=\"-------------------------\">";
     DatosHtml       += "<input name=\"hcodestpro2\"  type=\"hidden\" id=\"hcodestpro2\"  value=\"-------------------------\">";
     DatosHtml       += "<input name=\"hcodestpro3\"  type=\"hidden\" id=\"hcodestpro3\"  value=\"-------------------------\">";
     DatosHtml       += "<input name=\"hcodestpro4\"  type=\"hidden\" id=\"hcodestpro4\"  value=\"-------------------------\">";
     DatosHtml       += "<input name=\"hcodestpro5\"  type=\"hidden\" id=\"hcodestpro5\"  value=\"-------------------------\">";
     DatosHtml       += "<input name=\"hestcla\"  type=\"hidden\" id=\"hestcla\"  value=\"--\">";
     DatosHtml       += "<input name=\"hobsanunumcont\"  type=\"hidden\" id=\"hobsanunumcont\"  value=\"\">";
     DatosHtml       += "<input name=\"hnumcontold\"  type=\"hidden\" id=\"hnumcontold\"  value=\"\">";
     // Read from the company object instead of the configuration, through DatoEmpJson.
     DatosHtml       += "<input name=\"hestpreing\"  type=\"hidden\" id=\"hestpreing\"  value=\""+DatoEmpJson("estpreing")+"\">";
     DatosHtml       += "<input name=\"hrepfact\"  type=\"hidden\" id=\"hrepfact\"  value=\""+DatoJson("REPORTE_FACTURA")+"\">";
     DatosHtml       += "<input name=\"hcaducidaddep\"  type=\"hidden\" id=\"hcaducidaddep\"  value=\""+DatoJson("CADUCIDAD_DEPOSITO_BANCO")+"\">";
     DatosHtml       += "<input name=\"hdiascadudep\"  type=\"hidden\" id=\"hdiascadudep\"  value=\""+DatoJson("DIAS_CADU_DEP")+"\">";
     DatosHtml       += "<input name=\"hdescripfact\"  type=\"hidden\" id=\"hdescripfact\"  value=\"\">";
     DatosHtml       += "<input name=\"hcontredondeo\"  type=\"hidden\" id=\"hcontredondeo\"  value=\""+DatoJson("CONTROL_CONT_REDONDEAR_DESPACHO")+"\">";
     DatosHtml       += "<input name=\"hestclient\"  type=\"hidden\" id=\"hestclient\"  value=\"\">";
     DatosHtml       += "<input name=\"descarta\"  type=\"hidden\" id=\"descarta\"  value=\"\">";
     DatosHtml       += "<input name=\"descartb\"  type=\"hidden\" id=\"descartb\"  value=\"\">";
     DatosHtml       += "<input name=\"descartc\"  type=\"hidden\" id=\"descartc\"  value=\"\">";
     DatosHtml       += "<input name=\"descartd\"  type=\"hidden\" id=\"descartd\"  value=\"\">";
     DatosHtml       += "<input name=\"hcupocestas\"  type=\"hidden\" id=\"hcupocestas\"  value=\"\">";
     DatosHtml       += "<input name=\"hretmensual\"  type=\"hidden\" id=\"hretmensual\"  value=\"\">";
     DatosHtml       += "<input name=\"hfondogar\"  type=\"hidden\" id=\"hfondogar\"  value=\"\">";
     DatosHtml       += "<input name=\"htipfongar\"  type=\"hidden\" id=\"htipfongar\"  value=\"\">";
     DatosHtml       += "<input name=\"hporcahoaso\"  type=\"hidden\" id=\"hporcahoaso\"  value=\"\">";
     DatosHtml       += "<input name=\"halquilervehiculo\"  type=\"hidden\" id=\"halquilervehiculo\"  value=\"\">";
     DatosHtml       += "<input name=\"hretfinmes\"  type=\"hidden\" id=\"hretfinmes\"  value=\"\">";
     DatosHtml       += "<input name=\"hlimitecred\"  type=\"hidden\" id=\"hlimitecred\"  value=\"\">";
     DatosHtml       += "<input name=\"hdiascred\"  type=\"hidden\" id=\"hdiascred\"  value=\"\">";
     DatosHtml       += "<input name=\"hdescglob\"  type=\"hidden\" id=\"hdescglob\"  value=\"\">";
     DatosHtml       += "<input name=\"hmovinv\"  type=\"hidden\" id=\"hmovinv\"  value=\"\">";
     DatosHtml       += "<input name=\"hcantidadredondeo\"  type=\"hidden\" id=\"hcantidadredondeo\"  value=\""+DatoJson("PRECISION_DECIMAL")+"\">";
     DatosHtml       += "<input name=\"hid_tipo_cliente\"  type=\"hidden\" id=\"hid_tipo_cliente\"  value=\"\">";
     DatosHtml       += "<input name=\"htipo_cliente\"  type=\"hidden\" id=\"htipo_cliente\"  value=\"\">";
     DatosHtml       += "<input name=\"hcodcliente\"  type=\"hidden\" id=\"hcodcliente\"  value=\"\">";
     DatosHtml       += "<input name=\"hctlcontauto\"  type=\"hidden\" id=\"hctlcontauto\"  value=\"\">";
     DatosHtml       += "<input name=\"haplautodoc\"  type=\"hidden\" id=\"haplautodoc\"  value=\"\">";
     DatosHtml       += "<input name=\"hfacnctercero\"  type=\"hidden\" id=\"hfacnctercero\"  value=\"\">";
     DatosHtml       += "<input name=\"hid_cliente_tercero\"  type=\"hidden\" id=\"hid_cliente_tercero\"  value=\"\">";
     DatosHtml       += "<input name=\"hnombre_cliente_tercero\"  type=\"hidden\" id=\"hnombre_cliente_tercero\"  value=\"\">";
     DatosHtml       += "<input name=\"NoBlanquearDefecto\"  type=\"hidden\" id=\"NoBlanquearDefecto\"  value=\""+DatoJson("NO_BLANQUEAR_DEFECTO")+"\">";
     // The only fixed flag set to 1 in this block.
     DatosHtml       += "<input name=\"CargaForm\"  type=\"hidden\" id=\"CargaForm\"  value=\"1\">";
     DatosHtml       += "<input name=\"OmitirNroContReg\"  type=\"hidden\" id=\"OmitirNroContReg\"  value=\""+DatoJson("OMITIR_NRO_CONTROL_REGISTRO_DOC")+"\">";
     DatosHtml       += "<input name=\"SucursalDefecto\"  type=\"hidden\" id=\"SucursalDefecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_CODSUC")+"\">";

     DatosHtml       += "<input name=\"CajaDefecto\"  type=\"hidden\" id=\"CajaDefecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_CODCAJ")+"\">";
     DatosHtml       += "<input name=\"CondPagoDefecto\"  type=\"hidden\" id=\"CondPagoDefecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_IDCONDPAGO")+"\">";
     DatosHtml       += "<input name=\"UniEjeDefecto\"  type=\"hidden\" id=\"UniEjeDefecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_CODUNIEJE")+"\">";
     DatosHtml       += "<input name=\"Codestpro1Defecto\"  type=\"hidden\" id=\"Codestpro1Defecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_CODESTPRO1")+"\">";
     DatosHtml       += "<input name=\"Codestpro2Defecto\"  type=\"hidden\" id=\"Codestpro2Defecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_CODESTPRO2")+"\">";
     DatosHtml       += "<input name=\"Codestpro3Defecto\"  type=\"hidden\" id=\"Codestpro3Defecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_CODESTPRO3")+"\">";
     DatosHtml       += "<input name=\"Codestpro4Defecto\"  type=\"hidden\" id=\"Codestpro4Defecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_CODESTPRO4")+"\">";
     DatosHtml       += "<input name=\"Codestpro5Defecto\"  type=\"hidden\" id=\"Codestpro5Defecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_CODESTPRO5")+"\">";
     DatosHtml       += "<input name=\"EstclaDefecto\"  type=\"hidden\" id=\"EstclaDefecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_ESTCLA")+"\">";
     DatosHtml       += "<input name=\"TransporteDefecto\"  type=\"hidden\" id=\"TransporteDefecto\"  value=\""+DatoJson("PARAMETRO_DEFECTO_IDTRANSPORTE")+"\">";
     DatosHtml       += "<input name=\"hsinafectacion\"  type=\"hidden\" id=\"hsinafectacion\"  value=\"0\">";
     DatosHtml       += "<input name=\"hidvenddef\"  type=\"hidden\" id=\"hidvenddef\"  value=\""+DatoJson("PARAMETRO_DEFECTO_IDVEND")+"\">";
     DatosHtml       += "<input name=\"htipfactcadena\"  type=\"hidden\" id=\"htipfactcadena\"  value=\""+DatoJson("TIPO_FACTURACION_CADENAS")+"\">";
     DatosHtml       += "<input name=\"hid_vend_cliente\"  type=\"hidden\" id=\"hid_vend_cliente\"  value=\"\">";
     // Both prints and returns the markup, so callers that ignore the return value still get the
     // output.
     System.out.println(DatosHtml);
     return DatosHtml;        
    }
    
}
