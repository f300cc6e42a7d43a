/*
 * Sustituto de la impresora fiscal Bematech y de su librería BemaFI32 (un dispositivo: no se reconstruye).
 * Escrito solo a partir de las llamadas de driver.BemaDriver: exporta las 14 funciones que éste usa.
 * Calcula lo que le envían e imprime cada línea fiscal en la salida estándar, que hace de papel.
 * NumeroCupon escribe el número del último cupón en Retorno.txt, en la carpeta de trabajo del proceso.
 * Lo compila el build (pom.xml) en target/libBemaFI32.so.
 */
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static const char *Aliquotas[] = { "1200", "0800", "2200" };
static const char *FormasPago[] = { "Efectivo", "Cheque", "Tarjeta" };
static const char *Moneda = "Bs";
#define CANTIDAD(tabla) ((int) (sizeof tabla / sizeof *tabla))

/* importes en céntimos */
static long long Subtotal, Total, Pagado;
static int Cupones;

static void Imprime(const char *formato, ...)
{
	va_list args;
	va_start(args, formato);
	vprintf(formato, args);
	va_end(args);
	fflush(stdout);
}

/* Lee un número con coma decimal ("10,000", "36,00", "0") en milésimas; 0 si no se puede leer */
static int LeeNumero(const char *texto, long long *valor)
{
	int decimales = -1;
	*valor = 0;
	if (texto == NULL || *texto == '\0')
		return 0;
	for (; *texto; texto++) {
		if (*texto == ',' && decimales < 0)
			decimales = 0;
		else if (*texto >= '0' && *texto <= '9' && decimales < 3 && *valor < 1000000000000LL) {
			*valor = *valor * 10 + (*texto - '0');
			if (decimales >= 0)
				decimales++;
		} else
			return 0;
	}
	for (decimales = decimales < 0 ? 0 : decimales; decimales < 3; decimales++)
		*valor *= 10;
	return 1;
}

/* Texto de un importe en céntimos: "360,00" */
static const char *Importe(long long centimos, char *texto)
{
	sprintf(texto, "%lld,%02lld", centimos / 100, centimos % 100);
	return texto;
}

/* Ajuste sobre una base en céntimos: % = porcentaje, $ = valor; 0 si el tipo o el valor no sirven */
static int Ajuste(long long base, const char *tipo, const char *valor, long long *ajuste)
{
	long long milesimas;
	if (!LeeNumero(valor, &milesimas))
		return 0;
	if (strcmp(tipo, "%") == 0)
		*ajuste = (base * milesimas + 50000) / 100000;
	else if (strcmp(tipo, "$") == 0)
		*ajuste = (milesimas + 5) / 10;
	else
		return 0;
	return 1;
}

static int Busca(const char *texto, const char **tabla, int cantidad)
{
	for (int i = 0; i < cantidad; i++)
		if (strcmp(texto, tabla[i]) == 0)
			return 1;
	return 0;
}

int Bematech_FI_AbreCupon(const char *cliente)
{
	Subtotal = Total = Pagado = 0;
	Imprime("FACTURA\n%s\n", cliente);
	return 1;
}

int Bematech_FI_VendeItem(const char *codigo, const char *descripcion, const char *aliquota, const char *tipoCantidad,
		const char *cantidad, int decimales, const char *valorUnitario, const char *tipoDescuento, const char *valorDescuento)
{
	long long cant, precio, descuento;
	char texto[32];
	if (!Busca(aliquota, Aliquotas, CANTIDAD(Aliquotas)))
		return -3;
	if (!LeeNumero(cantidad, &cant) || !LeeNumero(valorUnitario, &precio))
		return -2;
	long long monto = (cant * precio + 5000) / 10000;
	if (!Ajuste(monto, tipoDescuento, valorDescuento, &descuento))
		return -2;
	Subtotal += monto - descuento;
	Imprime("%s %s %s x %s %s\n", codigo, descripcion, cantidad, valorUnitario, Importe(monto, texto));
	if (descuento > 0)
		Imprime("DESCUENTO %s\n", Importe(descuento, texto));
	return 1;
}

int Bematech_FI_SubTotalizaCupomMFD(void)
{
	char texto[32];
	Imprime("SUBTOTAL %s %s\n", Moneda, Importe(Subtotal, texto));
	return 1;
}

/* D = descuento, I = incremento; % = porcentaje, $ = valor */
int Bematech_FI_IniciaCierreCupon(const char *descuentoIncremento, const char *tipo, const char *valor)
{
	long long ajuste;
	char texto[32];
	int descuento = strcmp(descuentoIncremento, "D") == 0;
	if ((!descuento && strcmp(descuentoIncremento, "I") != 0) || !Ajuste(Subtotal, tipo, valor, &ajuste))
		return -2;
	Total = descuento ? Subtotal - ajuste : Subtotal + ajuste;
	Imprime("%s %s\n", descuento ? "DESCUENTO" : "INCREMENTO", Importe(ajuste, texto));
	return 1;
}

int Bematech_FI_TotalizaCupomMFD(void)
{
	char texto[32];
	Imprime("TOTAL %s %s\n", Moneda, Importe(Total, texto));
	return 1;
}

int Bematech_FI_EfectuaFormaPago(const char *forma, const char *valor)
{
	long long milesimas, pago;
	char texto[32];
	if (!Busca(forma, FormasPago, CANTIDAD(FormasPago)) || !LeeNumero(valor, &milesimas))
		return -2;
	pago = (milesimas + 5) / 10;
	Pagado += pago;
	Imprime("%s %s\n", forma, Importe(pago, texto));
	if (Pagado >= Total)
		Imprime("CAMBIO %s\n", Importe(Pagado - Total, texto));
	return 1;
}

int Bematech_FI_FinalizarCierreCupon(const char *mensaje)
{
	Cupones++;
	Imprime("%s\nCUPON %06d\n", mensaje, Cupones);
	return 1;
}

int Bematech_FI_NumeroCupon(const char *nrocupon)
{
	FILE *retorno = fopen("Retorno.txt", "w");
	if (retorno == NULL)
		return 0;
	fprintf(retorno, "%06d\n", Cupones);
	fclose(retorno);
	return 1;
}

/* cuatro dígitos por alícuota, separadas por comas */
int Bematech_FI_RetornoAliquotas(char *resp)
{
	resp[0] = '\0';
	for (int i = 0; i < CANTIDAD(Aliquotas); i++)
		strcat(strcat(resp, i ? "," : ""), Aliquotas[i]);
	return 1;
}

/* registros de 58 bytes, el nombre de la forma de pago en los primeros 16 */
int Bematech_FI_VerificaFormasPago(char *resp)
{
	memset(resp, ' ', CANTIDAD(FormasPago) * 58);
	for (int i = 0; i < CANTIDAD(FormasPago); i++)
		memcpy(resp + i * 58, FormasPago[i], strlen(FormasPago[i]));
	return 1;
}

int Bematech_FI_SimboloMoneda(char *resp)
{
	strcpy(resp, Moneda);
	return 1;
}

int Bematech_FI_VerificaEstadoImpresora(char *ack, char *st1, char *st2)
{
	*ack = 6;
	*st1 = 0;
	*st2 = 0;
	return 1;
}

int Bematech_FI_ModeloVersionImpresora(const char *modelo, const char *version)
{
	return 1;
}

int Bematech_FI_AtivaDesativaGuilhotinaMFD(int tipoCorte)
{
	return tipoCorte == 0 || tipoCorte == 1 ? 1 : -2;
}
