<?php // Sustituto del configurador del sitio Covensol (del fabricante, no se reconstruye): solo marca el configurador del sistema ?>
