/*
 * Runs CovensolCxc the way the page does: as a child JVM whose working directory is a module
 * folder, with the session, two empty JSON objects and a section name passed as Base64 arguments.
 * The HTML it writes is then checked. Before any test, sigesp_config is seeded with different
 * settings for two companies, so that output from the wrong company is easy to spot. Connection
 * settings come from PG* environment variables with defaults, and the same values feed both the
 * seeding and the session, so the child reads the rows just written. The encryption helpers are
 * tested directly in-process.
 */
package weldabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Ejecuta CovensolCxc como lo hace la página: un proceso hijo en la carpeta cxc/ del sitio sustituto (stubs/covensol)
public class CovensolCxcTest {

    /**
     * Resolved against the basedir system property; if that property is unset, File treats the
     * child path as relative to the working directory.
     */
    private static final File CXC = new File(System.getProperty("basedir"), "stubs/covensol/cxc");

    @Rule
    public TemporaryFolder temporal = new TemporaryFolder();

    /**
     * An unset variable yields the default, but a variable set to an empty string stays empty.
     */
    private static String Env(String nombre, String defecto) {
        return System.getenv().getOrDefault(nombre, defecto);
    }

    @BeforeClass
    public static void CargaConfiguracion() throws Exception {
        try (Connection conn = DriverManager.getConnection("jdbc:postgresql://" + Env("PGHOST", "localhost") + ":"
                + Env("PGPORT", "5432") + "/" + Env("PGDATABASE", "covensol"), Env("PGUSER", "postgres"), Env("PGPASSWORD", ""));
             Statement st = conn.createStatement()) {
            // Deleting first keeps re-runs from duplicating rows; only companies 0001 and 0002 are
            // touched. Company 0001 gets VES with precision 2 and 0002 gets USD with precision 4,
            // so a leak from the wrong company shows up as USD.
            st.execute("DELETE FROM sigesp_config WHERE codemp IN ('0001', '0002')");
            st.execute("INSERT INTO sigesp_config VALUES ('0001', 'CXC', 'CONFIG', 'MONEDA_DEFECTO', 'VES'),"
                    + " ('0001', 'CXC', 'CONFIG', 'PRECISION_DECIMAL', '2'),"
                    + " ('0002', 'CXC', 'CONFIG', 'MONEDA_DEFECTO', 'USD'),"
                    + " ('0002', 'CXC', 'CONFIG', 'PRECISION_DECIMAL', '4')");
        }
    }

    /**
     * Tests override la_logusr, ls_port or ls_hostname on this object to produce the invalid
     * cases, and pass either PUBLICA or PRIVADA as the company type.
     */
    private static JSONObject Sesion(String tipoEmpresa) {
        return new JSONObject()
                .put("la_logusr", "ADMIN")
                .put("ls_hostname", Env("PGHOST", "localhost"))
                .put("ls_port", Env("PGPORT", "5432"))
                .put("ls_database", Env("PGDATABASE", "covensol"))
                .put("ls_login", Env("PGUSER", "postgres"))
                .put("ls_password", Env("PGPASSWORD", ""))
                .put("la_empresa", new JSONObject().put("codemp", "0001").put("tipo_empresa", tipoEmpresa).put("estpreing", "1"))
                .put("USUARIO_AUTENTICADO", new JSONObject().put("codusu", "ADMIN"));
    }

    /**
     * Encodes as UTF-8 before Base64 so that accented characters survive the command line.
     */
    private static String B64(String texto) {
        return Base64.getEncoder().encodeToString(texto.getBytes(StandardCharsets.UTF_8));
    }

    private static String Pagina(File carpeta, JSONObject sesion, String seccion) throws Exception {
        // Uses the test JVM's own java binary and classpath so the child finds the class and its
        // dependencies. Stderr is merged into the output, so error text also appears in the
        // asserted HTML.
        Process proceso = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8",
                "-cp", System.getProperty("java.class.path"), "weldabex.CovensolCxc",
                B64(sesion.toString()), B64("{}"), B64("{}"), B64(seccion))
                .directory(carpeta).redirectErrorStream(true).start();
        // All output is read before waitFor so the child cannot block on a full pipe; the exit
        // code is not checked.
        String salida = new String(proceso.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        proceso.waitFor();
        return salida;
    }

    @Test
    public void BottomLlevaLaConfiguracionDeLaEmpresaDeLaSesion() throws Exception {
        String html = Pagina(CXC, Sesion("PUBLICA"), "BottomSecurityForm");

        // The expected markup includes the double space before value, so any change in spacing
        // breaks these checks.
        assertTrue(html, html.contains("id=\"hcodmon\"  value=\"VES\""));
        assertTrue(html, html.contains("id=\"hcantidadredondeo\"  value=\"2\""));
        assertTrue(html, html.contains("id=\"hestpreing\"  value=\"1\""));
        assertFalse(html, html.contains("USD"));
    }

    @Test
    public void HeaderLlevaEstilosYScripts() throws Exception {
        String html = Pagina(CXC, Sesion("PUBLICA"), "HeaderSecurityFormFacturacion");

        assertTrue(html, html.startsWith("<link rel=\"stylesheet\""));
        assertTrue(html, html.contains("src=\"js/covensol_cxc_f_facturacion.js\""));
    }

    @Test
    public void SesionYConexionInvalidas() throws Exception {
        // The shared prefix of the script that redirects the opener window; both the invalid
        // session and the invalid connection case must emit it.
        String cerrar = "<script language=JavaScript>if(window.opener!=null){opener.location.href='../index_modules.php';";

        String html = Pagina(CXC, Sesion("PUBLICA").put("la_logusr", ""), "BottomSecurityForm");
        assertTrue(html, html.startsWith("<script language=JavaScript>alert('Session Invalida !');</script>"));
        assertTrue(html, html.contains(cerrar));
        assertFalse(html, html.contains("<input"));

        html = Pagina(CXC, Sesion("PUBLICA").put("ls_port", ""), "BottomSecurityForm");
        assertTrue(html, html.startsWith("<script language=JavaScript>alert('Conexion Invalida !');</script>"));
        assertTrue(html, html.contains(cerrar));

        // Port 1 on loopback is expected to refuse the connection; the test only requires some
        // output and no form fields.
        html = Pagina(CXC, Sesion("PUBLICA").put("ls_hostname", "127.0.0.1").put("ls_port", "1"), "BottomSecurityForm");
        assertFalse(html, html.isEmpty());
        assertFalse(html, html.contains("<input"));
    }

    @Test
    public void FuenteDelModuloInvalida() throws Exception {
        String html = Pagina(temporal.getRoot(), Sesion("PUBLICA"), "BottomSecurityForm");
        assertTrue(html, html.contains("alert('Fuente del Módulo Inválida !')"));
        assertFalse(html, html.contains("<input"));

        File cxc = temporal.newFolder("cxc");
        // The paths are relative to the new cxc folder, so the two ../ files land in the temporary
        // root. Creating them empty must still count as an invalid module source, so mere file
        // existence is not enough.
        for (String archivo : new String[] { "../covensol_login.php", "../covensol_config.php", "covensol_cxc_f_facturacion.php", "geb_cxc_f_facturacion.php" })
            new File(cxc, archivo).createNewFile();
        html = Pagina(cxc, Sesion("PUBLICA"), "BottomSecurityForm");
        assertTrue(html, html.contains("alert('Fuente del Módulo Inválida !')"));
        assertFalse(html, html.contains("<input"));
    }

    @Test
    public void EmpresaPrivadaSinCertificado() throws Exception {
        String html = Pagina(CXC, Sesion("PRIVADA"), "BottomSecurityForm");

        assertTrue(html, html.contains("No se encontró el Certificado !"));
        assertFalse(html, html.contains("<input"));
    }

    @Test
    public void CifradoDeIdaYVuelta() throws Exception {
        // Key and vector are 16 ASCII characters each. The round trip must return the original
        // text, and decrypting with another key must throw GeneralSecurityException. The
        // AssertionError is not caught by that handler, so a successful decryption fails the test.
        String cifrado = CovensolCxc.encryptCov("clave-de-prueba!", "vector-de-prueba", "0001|EMPRESA|31/12/2026");

        assertEquals("0001|EMPRESA|31/12/2026", CovensolCxc.decryptCov("clave-de-prueba!", "vector-de-prueba", cifrado));
        try {
            CovensolCxc.decryptCov("otra-clave-falsa", "vector-de-prueba", cifrado);
            throw new AssertionError("descifró con otra clave");
        } catch (GeneralSecurityException e) {
        }
    }
}
