package driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Pruebas de BemaDriver contra la impresora sustituta de stubs/BemaFI32.c
public class BemaDriverTest {

	private final PrintStream salidaOriginal = System.out;
	private final ByteArrayOutputStream salida = new ByteArrayOutputStream();
	private BemaDriver driver;

	@Before
	public void Prepara() {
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

	@Test
	public void MainEmiteLaFacturaYLeeElNumeroDelCupon() throws Exception {
		int anterior = Integer.parseInt(driver.NumeroCupon());
		salida.reset();

		BemaDriver.main(new String[0]);

		String texto = Salida();
		assertTrue(texto, texto.contains("Impresión OK !"));
		assertTrue(texto, texto.endsWith(String.format("%06d", anterior + 1) + System.lineSeparator()));
	}

	@Test
	public void VendeItemConAliquotaNoProgramada() throws Exception {
		JSONObject item = new JSONObject("{\"coditem\":\"0013\",\"descitem\":\"Arroz\",\"aliquota\":\"0500\",\"unimed\":\"UN\","
				+ "\"tipocantidad\":\"F\",\"cantidad\":\"1,000\",\"valoruni\":\"36,00\",\"inc\":\"00,00\",\"desc\":\"00,00\",\"redondear\":\"false\"}");

		assertFalse(driver.VendeItem(item));
		assertTrue(Salida().contains("VendeItem: Aliquota no programada !"));
	}

	@Test
	public void DecodificaAliquotasFormasDePagoYMoneda() {
		driver.RetornoAliquotas();
		driver.FormasDePago();
		driver.SimboloMoneda();

		String texto = Salida();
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
		assertTrue(Salida().contains("6-0-0"));
	}

	@Test
	public void ProcesarRetornoTraduceLosCodigos() {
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
