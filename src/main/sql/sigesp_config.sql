-- Configuración de los módulos, que weldabex.CovensolCxc lee (ExtraeConfiguracionCxc)
CREATE TABLE sigesp_config (
    codemp  varchar(4)   NOT NULL,
    codsis  varchar(3)   NOT NULL,
    seccion varchar(50)  NOT NULL,
    entry   varchar(100) NOT NULL,
    value   varchar(255) NOT NULL,
    PRIMARY KEY (codemp, codsis, seccion, entry)
);
