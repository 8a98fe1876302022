/*
 * Builds an about dialog whose title is the bold app name with version, and whose message is an
 * HTML description from assets followed by the OS release. Russian locales get a Russian
 * description file; any other language gets the English one. OK closes the dialog, and the neutral
 * button opens the author's site in a browser.
 */
package com.minolor.circlepainter.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.minolor.circlepainter.R;

import java.io.IOException;
import java.io.InputStream;

public class InfoDialog extends AlertDialog.Builder {

	public InfoDialog(final Context c) {
		super(c);
		
		String locale = c.getResources().getConfiguration().locale.getLanguage();
		String mTextFileName = "painter_description_en.txt";
		if( locale.equals("ru") || locale.equals("ru_RU")){
			mTextFileName = "painter_description_ru.txt";
		}

		iniDialog(c, getTextFromAssets(c, mTextFileName));
	}

	/**
	 * Reads the whole asset into a string with the default charset, sized from available(). Any
	 * IOException leaves the result empty instead of failing the dialog.
	 */
	public static String getTextFromAssets(Context c, final String _filename) {
		String ret = "";
		InputStream is = null;
		try {
			is = c.getAssets().open(_filename);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			ret = new String(buffer);
		} catch (IOException e) {
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		return ret;
	}

	private void iniDialog(final Context context, final String desc) {
		setTitle(getVersion(context))
				.setMessage(TextUtils.concat(fromHtml(desc), " " + android.os.Build.VERSION.RELEASE));
		setIcon(R.drawable.ic_launcher).setCancelable(true)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						})
				.setNeutralButton(R.string.author_website,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								openSite(context);
							}
						});
		create();
	}

	/**
	 * Gives "name (code)" after the bold app name; if the package lookup fails, only the name is
	 * shown.
	 */
	private Spanned getVersion(final Context context) {
		String mVersion = "";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			mVersion = pInfo.versionName + " (" + pInfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
		}
		return fromHtml("<b>" + context.getText(R.string.app_name) + "</b> "
				+ mVersion);
	}

	private void openSite(final Context context) {
		final String siteUrl = "https://painter-author.example/home";
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is set because the context may not be an Activity; start failures, such as no
		// browser, are ignored.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setData(Uri.parse(siteUrl));
		try {
			context.startActivity(i);
		} catch (Exception exception) {
		}
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static Spanned fromHtml(final String src) {
		return hasN() ? Html.fromHtml(src, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(src);
	}

	public static boolean hasN() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}
}
