<?php // Sustituto de la página de facturación de CxC del sitio Covensol: solo marca la fuente del módulo; su parte la hace ../pagina.sh ?>
