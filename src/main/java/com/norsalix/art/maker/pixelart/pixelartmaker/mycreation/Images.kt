package com.norsalix.art.maker.pixelart.pixelartmaker.mycreation

/**
 * One saved image of the list: its file path, its name and its size in KB.
 */
class Images(val data: String, val title: String, val size: Float)
