/*
 * Tests BemaDriver by capturing both kinds of output it produces. Before each test, System.out is
 * swapped for an in-memory buffer, and it is restored after the test. Printed paper, which goes
 * straight to process descriptor 1, is caught by Papel: it points that descriptor at a temporary
 * file through libc calls while one printing action runs. Each test then asserts substrings of one
 * or both captures.
 */
package driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.jna.Library;
import com.sun.jna.Native;

// Pruebas de BemaDriver contra la impresora sustituta de stubs/BemaFI32.c
public class BemaDriverTest {

	/**
	 * Kept so Restaura can put the real stream back; otherwise later tests and the runner would
	 * keep writing into this test's buffer.
	 */
	private final PrintStream salidaOriginal = System.out;
	/**
	 * Shared capture buffer; Prepara wraps it with autoflush on, so each println is in the buffer
	 * before Salida reads it.
	 */
	private final ByteArrayOutputStream salida = new ByteArrayOutputStream();
	private BemaDriver driver;

	@Before
	public void Prepara() {
		// A new driver for every test, so no instance state carries from one test to the next.
		driver = new BemaDriver();
		System.setOut(new PrintStream(salida, true, StandardCharsets.UTF_8));
	}

	@After
	public void Restaura() {
		System.setOut(salidaOriginal);
	}

	private String Salida() {
		return salida.toString(StandardCharsets.UTF_8);
	}

	// La impresora sustituta imprime su papel en el descriptor 1 del proceso: se lleva un rato a un archivo
	interface LibC extends Library {
		/**
		 * Native.load binds the C library once, on first use of the interface; each method maps by
		 * name to the POSIX call of the same name.
		 */
		LibC C = Native.load("c", LibC.class);
		int dup(int fd);
		int dup2(int fd, int nuevo);
		int open(String ruta, int flags, int modo);
		int close(int fd);
	}

	private String Papel(Runnable impresion) throws Exception {
		File papel = File.createTempFile("papel", ".txt");
		papel.deleteOnExit();
		// dup saves the real descriptor 1 so it can be restored. open is given no create flag, so
		// it depends on createTempFile having already made the file, and the mode argument has no
		// effect.
		int copia = LibC.C.dup(1), fd = LibC.C.open(papel.getPath(), 1, 0); // O_WRONLY
		// From here, native writes to descriptor 1 land in the file; System.out is unaffected
		// because it still points at the in-memory buffer.
		LibC.C.dup2(fd, 1);
		LibC.C.close(fd);
		try {
			impresion.run();
		} finally {
			// Runs in finally so descriptor 1 is restored even when the action throws, for example
			// on a failed assertion inside the lambda.
			LibC.C.dup2(copia, 1);
			LibC.C.close(copia);
		}
		return Files.readString(papel.toPath());
	}

	@Test
	public void MainEmiteLaFacturaYLeeElNumeroDelCupon() throws Exception {
		// The coupon number is read first so the expected value can be derived from it: "000041"
		// parses to 41, and main's output must then end with "000042" plus the line separator.
		int anterior = Integer.parseInt(driver.NumeroCupon());
		// Clears the output of the NumeroCupon call so that only main's output is checked.
		salida.reset();

		BemaDriver.main(new String[0]);

		String texto = Salida();
		assertTrue(texto, texto.contains("Impresión OK !"));
		assertTrue(texto, texto.endsWith(String.format("%06d", anterior + 1) + System.lineSeparator()));
	}

	@Test
	public void VendeItemConDescuentoYConAliquotaNoProgramada() throws Exception {
		JSONObject item = new JSONObject("{\"coditem\":\"0013\",\"descitem\":\"Arroz\",\"aliquota\":\"1200\",\"unimed\":\"UN\","
				+ "\"tipocantidad\":\"F\",\"cantidad\":\"1,000\",\"valoruni\":\"36,00\",\"inc\":\"00,00\",\"desc\":\"10,00\",\"redondear\":\"false\"}");

		String papel = Papel(() -> assertTrue(driver.VendeItem(item)));
		// A 10,00 discount on a unit value of 36,00 must print as 3,60, which is 36 × 10 / 100.
		// The paper uses a bare \n because it is raw native output, not Java println.
		assertTrue(papel, papel.contains("36,00\nDESCUENTO 3,60"));

		// Changing only the rate to 0500 must make the same sale fail; the error message goes to
		// System.out, not to the paper.
		item.put("aliquota", "0500");
		assertFalse(driver.VendeItem(item));
		assertTrue(Salida().contains("VendeItem: Aliquota no programada !"));
	}

	@Test
	public void DecodificaAliquotasFormasDePagoYMoneda() {
		driver.RetornoAliquotas();
		driver.FormasDePago();
		driver.SimboloMoneda();

		String texto = Salida();
		// Expected text is built with String.format in the default locale, so the decimal
		// separator follows the JVM locale.
		for (double alicuota : new double[] { 12, 8, 22 })
			assertTrue(texto, texto.contains("Alicuota: " + String.format("%.2f", alicuota)));
		for (String forma : new String[] { "Efectivo", "Cheque", "Tarjeta" })
			assertTrue(texto, texto.contains("Tipo de Pago: " + forma + System.lineSeparator()));
		assertTrue(texto, texto.contains("Moneda: Bs"));
	}

	@Test
	public void ModeloEstadoYGuillotina() {
		assertTrue(driver.ModeloImpressora());
		assertTrue(driver.VerificaEstadoImpresora());
		assertTrue(driver.AtivaDesativaGuilhotina());
		// Only the combined output of the three calls is checked, so this substring may come from
		// any of them.
		assertTrue(Salida().contains("6-0-0"));
	}

	@Test
	public void ProcesarRetornoTraduceLosCodigos() {
		// Each call prints the raw code and then, for codes other than 1, a message. An unlisted
		// code such as -7 gets a generic message built from the label, and of these codes only 1
		// returns true.
		assertFalse(driver.ProcesarRetorno(-5, "X"));
		assertFalse(driver.ProcesarRetorno(-3, "X"));
		assertFalse(driver.ProcesarRetorno(-2, "X"));
		assertFalse(driver.ProcesarRetorno(0, "X"));
		assertFalse(driver.ProcesarRetorno(-7, "X"));
		assertTrue(driver.ProcesarRetorno(1, "X"));

		String n = System.lineSeparator();
		assertEquals("X: -5" + n + "X: Error al abrir puerto de comunicaciones !" + n
				+ "X: -3" + n + "X: Aliquota no programada !" + n
				+ "X: -2" + n + "X: Parámetro Inválido !" + n
				+ "X: 0" + n + "X: Error de Comunicación !" + n
				+ "X: -7" + n + "X: Error X !" + n
				+ "X: 1" + n, Salida());
	}
}
