package com.google.gson.internal

/**
 * An app class that R8 moved into Gson's package (see names.md): the player's shared config, which
 * PlaybackTask's kind 4 only reads (PlayerScreens.sharedConfig) and never uses.
 */
class ConfigHolder
