package hf

// Reading: told only by SwitchDelegate's component factory, which returns its target as this type;
// nothing is called on it.
interface a_2
