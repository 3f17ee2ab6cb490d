/*
 * Lets the user edit a note passed in the note extra and hands the trimmed text back to the caller
 * as the activity result.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;

public class AddNoteActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle;
    TextView mTVEvent;

    EditText mETNote;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_addnote);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mTVTitle.setText("写备注");
        mTVEvent = getViewById(R.id.event);
        mTVEvent.setText("提交");
        mTVEvent.setVisibility(View.VISIBLE);

        mETNote = getViewById(R.id.addnote_et_note);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
        mTVEvent.setOnClickListener(this);
    }
    @Override
    protected void processLogic(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String note = intent.getStringExtra("note");
        mETNote.setText(note);
        // Places the cursor after the last character: a note of "abc" puts it at index 3, and a
        // missing extra leaves the field empty with the cursor at 0.
        mETNote.setSelection(mETNote.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.event:
                String noteTxt = mETNote.getText().toString().trim();
                Intent intent = new Intent();
                // Result code 200 carries the note. Leaving by back calls no setResult, so the
                // caller gets the default canceled result and no note.
                setResult(200, intent.putExtra("note", noteTxt));
                finish();
                break;
        }
    }
}
