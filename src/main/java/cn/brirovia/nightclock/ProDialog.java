/*
 * Dialog promoting a paid edition: showDialog builds and shows a second ProDialog holding the
 * inflated pro_recommend layout, whose ok button opens the store page and whose cancel button just
 * closes it.
 */
package cn.brirovia.nightclock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ProDialog extends AlertDialog
{
	private Context context = null;
	
	public ProDialog(Context context)
	{
		super(context);
		this.context = context;
	}
	
	public void showDialog()
	{
		// A new dialog is shown on each call; this instance only supplies the context.
		ProDialog dialog = new ProDialog(context);
		
		LinearLayout ll = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.pro_recommend, null);
		
		Button ok = ll.findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Uri u = Uri.parse("market://details?id=cn.brirovia.nightclock.pro");
				// ACTION_VIEW on a market URI hands the page to whichever store app handles that
				// scheme.
				context.startActivity(new Intent(Intent.ACTION_VIEW, u));
				dialog.cancel();
				dialog.dismiss();
			}
		});
		
		Button notip = ll.findViewById(R.id.cancel);
		notip.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.cancel();
				dialog.dismiss();
			}
		});
		
		dialog.setIcon(R.drawable.proicon);
		dialog.setTitle(context.getString(R.string.app_name) + "(" + context.getString(R.string.noads) + ")");
		dialog.setView(ll);
		dialog.show();
	}
}
