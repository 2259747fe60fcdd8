package com.xh.player.presenter

import com.xh.player.action.pdf.PDFStrokesAction

/**
 * Gives the player the note file that holds a strokes action.
 */
interface IActionModelProvider {
    fun getStrokeActionNotePath(strokesAction: PDFStrokesAction): String?
}
