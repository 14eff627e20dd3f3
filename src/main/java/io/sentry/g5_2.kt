package io.sentry

// Reading: told only by SwitchDelegate's evaluator kind 7, which returns its target as this type;
// nothing is called on it.
interface g5_2
