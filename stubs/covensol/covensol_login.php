<?php // Sustituto del inicio de sesión del sitio Covensol (del fabricante, no se reconstruye): solo marca la fuente del sistema ?>
