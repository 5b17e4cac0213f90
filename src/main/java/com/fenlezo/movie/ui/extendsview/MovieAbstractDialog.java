/*
 * Shows one movie's details in a dialog that fills 95% of the display width and 90% of its height.
 * The constructor only stores the movie. onCreate inflates the layout, sizes the window, looks up
 * the views, wires the close icon to dismiss, and then calls setMovie. setMovie and loadData write
 * into the views that onCreate finds, so they rely on it having run first. Each movie field fills
 * a value view, and most fields also have a label view that is hidden along with it when the field
 * is empty.
 */
package com.fenlezo.movie.ui.extendsview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Movie;

public class MovieAbstractDialog extends Dialog {
	private Movie mMovie;
	
	private ImageView mClose;
	private TextView mName;
	private TextView mDate;
	private TextView  mDirect;
	private TextView  mGut;
	private TextView mTrouper;
	private TextView mType;
	private TextView mDirects;
	private TextView mGuts;
	private TextView mDates;
	private TextView mTypes;
	private TextView mTroupers;

	public MovieAbstractDialog(Context context,Movie movie) {
		// The custom_dialog_style theme is applied at construction, before any window content
		// exists.
		super(context, R.style.custom_dialog_style);
		mMovie=movie;
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        this.setContentView(R.layout.dlg_movie_abstract);   
 

        WindowManager manager = getWindow().getWindowManager();
	    Display d = manager.getDefaultDisplay();
	    WindowManager.LayoutParams p = getWindow().getAttributes();
	    // Sizes come from the default display and are truncated by the int cast; e.g. a 1080×1920
	    // display gives a 1026×1728 window.
	    p.width = (int) (d.getWidth() * 0.95);
        p.height = (int) (d.getHeight() * 0.9);
	    getWindow().setAttributes(p);
        // Touching outside the window also cancels the dialog, in addition to the close icon.
        this.setCanceledOnTouchOutside(true);

        mName=(TextView) this.findViewById(R.id.tv_movie_abstract_name);
        mClose=(ImageView) this.findViewById(R.id.img_movie_abstract_close);
        mDate=(TextView) this.findViewById(R.id.tv_movie_abstract_up_date);
        mDirect=(TextView) this.findViewById(R.id.tv_movie_abstract_direct_name);
        mGut=(TextView) this.findViewById(R.id.tv_movie_abstract_gut);
        mTrouper=(TextView) this.findViewById(R.id.tv_movie_abstract_trouper);
        mType=(TextView) this.findViewById(R.id.tv_movie_abstract_type);
        mDirects=(TextView) this.findViewById(R.id.tv_movie_abstract_direct);
        mGuts=(TextView) this.findViewById(R.id.tv_movie_abstract_guts);
        mDates=(TextView) this.findViewById(R.id.tv_movie_abstract_date);
        mTypes=(TextView) this.findViewById(R.id.tv_movie_abstract_types);
        mTroupers=(TextView) this.findViewById(R.id.tv_movie_abstract_role);
        
        mClose.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				MovieAbstractDialog.this.dismiss();			
			}
		});
        
        // Called last, so every view field is assigned before anything is written to it.
        setMovie();
        
    }
	/**
	 * When StringUtil.isEmpty reports a field as empty, its views are set to GONE rather than left
	 * showing blank text, so the layout closes up around missing data. Otherwise the value is
	 * written into the value view. The title has no label view, so only mName is hidden for it.
	 */
	public void setMovie() {
		
		if ( StringUtil.isEmpty(mMovie.getTitle())) {
			mName.setVisibility(View.GONE);
		} else {
			mName.setText(mMovie.getTitle());
		}
		
		if (StringUtil.isEmpty(mMovie
				.getPubDate())) {
			mDate.setVisibility(View.GONE);
			mDates.setVisibility(View.GONE);
		} else {
			mDate.setText(mMovie.getPubDate());
		}
		
		if ( StringUtil.isEmpty(mMovie
				.getDirector())) {
			mDirect.setVisibility(View.GONE);
			mDirects.setVisibility(View.GONE);
		} else {
			mDirect.setText(mMovie.getDirector());
		}
		
		
		if (StringUtil.isEmpty(mMovie.getmAbstract())) {
			mGut.setVisibility(View.GONE);
			mGuts.setVisibility(View.GONE);
		}

		else {
			mGut.setText(mMovie.getmAbstract());
		}
		
		if ( StringUtil.isEmpty(mMovie
				.getActors())) {
			mTrouper.setVisibility(View.GONE);
			mTroupers.setVisibility(View.GONE);
		} else {
			mTrouper.setText(mMovie.getActors());
		}
		 
	
		if ( StringUtil.isEmpty(mMovie.getType())) {
			mType.setVisibility(View.GONE);
			mTypes.setVisibility(View.GONE);
		} else {
			mType.setText(mMovie.getType());
		}
		
	}

	/**
	 * Writes every field straight into its value view with no visibility handling, so empty fields
	 * show as blank text, and any view that setMovie hid stays hidden.
	 */
	public void loadData() {
		mName.setText(mMovie.getTitle());
		mDate.setText(mMovie.getPubDate());
		mDirect.setText(mMovie.getDirector());
		mGut.setText(mMovie.getmAbstract());
		mTrouper.setText(mMovie.getActors());
		mType.setText(mMovie.getType());
	}
	
}
