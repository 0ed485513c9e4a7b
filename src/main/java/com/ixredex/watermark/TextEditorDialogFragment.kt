package com.ixredex.watermark

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.SeekBar

/**
 * Dialog for a text stamp: the text, one of a few colours and an opacity. Done hands them to the
 * listener and closes; with an empty text it closes without calling the listener.
 */
class TextEditorDialogFragment : DialogFragment() {

    private var mTextEditor: TextEditor? = null

    interface TextEditor {
        fun onDone(inputText: String?, colorCode: Int, opacity: Float)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_text_editor, container, false)
        val addTextEditText = view.findViewById<EditText>(R.id.addTextEditText)
        val textColorGroup = view.findViewById<RadioGroup>(R.id.textColorGroup)
        val opacitySeekBar = view.findViewById<SeekBar>(R.id.textOpacitySeekBar)
        view.findViewById<View>(R.id.addTextDone).setOnClickListener {
            val inputText = addTextEditText.text.toString()
            if (inputText.isNotEmpty()) {
                // Each colour button carries its colour as its tag.
                val colorCode = Color.parseColor(view.findViewById<View>(textColorGroup.checkedRadioButtonId).tag as String)
                mTextEditor?.onDone(inputText, colorCode, opacitySeekBar.progress / opacitySeekBar.max.toFloat())
            }
            dismiss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setOnTextEditorListener(textEditor: TextEditor) {
        mTextEditor = textEditor
    }

    companion object {
        val TAG: String = TextEditorDialogFragment::class.java.simpleName

        fun show(appCompatActivity: AppCompatActivity): TextEditorDialogFragment {
            val fragment = TextEditorDialogFragment()
            fragment.show(appCompatActivity.supportFragmentManager, TAG)
            return fragment
        }
    }
}
