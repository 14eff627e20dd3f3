package j2

/** R8's name for the value StateSetterLambda's last kind stores; no file holds it. */
class v_2
