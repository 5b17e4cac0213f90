/*
 * Shows the logged-in user's own ticket list. The request URL is built from the session user's id
 * and access token, then the list is put in "my tickets" mode before loading begins.
 */
package com.fenlezo.movie.ui;

import android.os.Bundle;

import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.TicketsListView;

public class MyTicketsActivity extends BaseActivity {
	private BaseTitleBar mTitle;
	private TicketsListView mTicketsList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_tickets);
		mTitle = (BaseTitleBar) findViewById(R.id.view_tickets_title);
		mTicketsList = (TicketsListView) findViewById(R.id.view_tickets_list_view);
		mTitle.setTitle(getString(R.string.app_tickets_me));
		mTicketsList
				.setUrl("https://m.api.example/movies/inquire?userId="
						+ Session2.getLoginUser().getId() + "&access_token="
						+ Session2.getLoginUser().getAccessToken());
		// Set before loadData so the first load already runs in the user's own-tickets mode.
		mTicketsList.setIsMy(true);
		mTicketsList.loadData();
	}
}
