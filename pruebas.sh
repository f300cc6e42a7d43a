#!/usr/bin/env bash
# Construye todo y corre todas las pruebas (mvn test).
# Sin servidor dado (PGHOST), levanta un PostgreSQL desechable en una carpeta temporal, en un puerto de loopback,
# crea la base con el esquema (src/main/sql) y lo detiene al final. Las pruebas reciben la conexión en PGHOST,
# PGPORT, PGDATABASE, PGUSER y PGPASSWORD.
set -eu
cd "$(dirname "$0")"
if [ -z "${PGHOST:-}" ]; then
    bin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
    datos=$(mktemp -d)
    como=""
    # initdb no corre como root
    if [ "$(id -u)" = 0 ]; then chown postgres "$datos"; como="runuser -u postgres --"; fi
    export PGHOST=127.0.0.1 PGPORT=$((50000 + $$ % 10000)) PGDATABASE=covensol PGUSER=postgres PGPASSWORD=
    $como "$bin/initdb" -D "$datos/db" -U postgres -A trust >/dev/null
    trap '$como "$bin/pg_ctl" -D "$datos/db" -m fast stop >/dev/null; rm -rf "$datos"' EXIT
    $como "$bin/pg_ctl" -D "$datos/db" -l "$datos/log" -w start \
        -o "-p $PGPORT -c listen_addresses=$PGHOST -k $datos" >/dev/null
    "$bin/createdb" "$PGDATABASE"
    "$bin/psql" -q -v ON_ERROR_STOP=1 -f src/main/sql/sigesp_config.sql
fi
mvn -B test
