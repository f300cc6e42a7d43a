#!/usr/bin/env bash
# Sustituto de la página de facturación de CxC (PHP) del sitio Covensol, que no se reconstruye: hace su parte y nada más.
# Codifica en base64 la sesión (archivo JSON), un GET y un POST vacíos y la sección, y ejecuta
# weldabex.CovensolCxc desde la carpeta del módulo cxc/, con las clases construidas (target/classes, target/lib).
# Uso: bash stubs/covensol/pagina.sh SESION.json HeaderSecurityFormFacturacion|BottomSecurityForm
set -e
sesion=$(base64 -w0 < "$1")
raiz=$(cd "$(dirname "$0")/../.." && pwd)
cd "$(dirname "$0")/cxc"
exec java -cp "$raiz/target/classes:$raiz/target/lib/*" weldabex.CovensolCxc \
    "$sesion" "$(printf '{}' | base64)" "$(printf '{}' | base64)" "$(printf '%s' "$2" | base64 -w0)"
