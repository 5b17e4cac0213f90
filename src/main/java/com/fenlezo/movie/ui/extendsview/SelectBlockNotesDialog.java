/*
 * A dialog without a title bar that shows a notes string passed to its constructor and closes when
 * the close icon is tapped or the user touches outside it. The text is kept in a field and set in
 * onCreate, because the views exist only after setContentView inflates the layout.
 */
package com.fenlezo.movie.ui.extendsview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlezo.movie.R;

public class SelectBlockNotesDialog extends Dialog {

    private String mNotesStr;
    private TextView mNotesText;
    private ImageView mCloseImg;

    public SelectBlockNotesDialog(Context context, String notesStr) {
        super(context);
        mNotesStr = notesStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.include_select_block_notes);
        mNotesText = (TextView) findViewById(R.id.tv_cinema_seat_gut);
        mCloseImg = (ImageView) findViewById(R.id.img_cinema_seat_close);
        mNotesText.setText(mNotesStr);
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
