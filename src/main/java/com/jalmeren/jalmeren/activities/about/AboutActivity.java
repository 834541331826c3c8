/*
 * Gives the About screen its click behaviour, on top of AboutView. Each of three tables (general,
 * recommendation, legal) maps a tapped row index to an action: a page in the inherited
 * openWebView, another activity, the app's store listing, or a prefilled email built by openEmail.
 * The switch cases depend on the row order that AboutView gives each table, so reordering rows
 * there needs matching changes here.
 */
package com.jalmeren.jalmeren.activities.about;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.news.NewsActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.about.AboutView;

public class AboutActivity extends AboutView {
    Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Index is the zero-based row position in this table; an index with no case, such as 8,
        // falls through the switch and does nothing.
        genieTableView.setClickListener(new UITableView.ClickListener() {
            public void onClick(int index) {
                switch (index) {
                    case 0: // About Us
                        openWebView("http://www.healthapp.example/mobile/About.html", "About Us", R.drawable.about_genie_md);
                        break;
                    case 1: // News, Videos & Blogs
                        startActivity(new Intent(AboutActivity.this,
                                com.jalmeren.jalmeren.activities.news.NewsActivity.class));
                        break;
                    case 2: // Tutorials
                        startActivity(new Intent(AboutActivity.this,
                                com.jalmeren.jalmeren.activities.about.TutorialsActivity.class));
                        break;
                    case 3: // Website
                        openWebView("http://www.healthapp.example", "HealthApp Website", R.drawable.earth);
                        break;
                    case 4: //FAQ
                        openWebView("http://www.healthapp.example/mobile/FAQ.html", "FAQ", R.drawable.tel);
                        break;
                    case 5: // send suggestions
                        openEmail("Suggestions", "", "care@healthapp.example");
                        break;
                    case 6: // report problems
                        openEmail("Problem Report", "", "care@healthapp.example");
                        
                        break;
                    case 7: // rate this application
                        // The market: URI asks an installed app store to open this app's own
                        // listing, keyed by the running package name, so it follows any change of
                        // package.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
	                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	                    // With no activity able to handle the market scheme, startActivity throws
	                    // ActivityNotFoundException; catching it shows a toast instead of crashing
	                    // the screen.
	                    try {
	                        startActivity(goToMarket);
	                    } catch (ActivityNotFoundException e) {
	                        Utility.showToastMessage(AboutActivity.this, "Couldn't launch the market");
	                    }
                        break;
                }
            }
        });

        // Every row of this table sends the same invitation email, so the index is ignored; the
        // HTML body is turned into styled text by openEmail, and the recipient is left empty.
        reccomendationTableView.setClickListener(new UITableView.ClickListener() {
            public void onClick(int index) {
                String text = "<font color='#158B15'>Hi,<br><br>I downloaded this new Medical App called HealthApp and I am pretty impressed.</font><br><br> <a href='http://healthapp.example/'>Click here to check it out</a>";

                openEmail("HealthApp Android App", text, "");
            }
        });

        // Only indexes 0 and 1 have actions; any other row tap is ignored.
        legalTableView.setClickListener(new UITableView.ClickListener() {
            public void onClick(int index) {
                switch (index) {
                    case 0: // Terms Of Use
                        openWebView("http://www.healthapp.example/Mobile/Terms.html", "Terms of Use", R.drawable.shield_1);
                        break;
                    case 1: // Privacy Policy
                        openWebView("http://www.healthapp.example/mobile/PrivacyPolicy.html", "Privacy Policy",
                                R.drawable.key1);
                        break;
                }
            }
        });
    }

    /**
     * Builds a mailto intent: the address goes into the URI, the subject and body go into extras,
     * and the body is parsed as HTML first so tags like br become line breaks. An empty to gives a
     * bare mailto: so the user picks the recipient.
     */
    private void openEmail(String subject, String text, String to) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);

        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));
        // setData runs after setType, and Intent.setData clears any type set earlier, so the
        // intent that starts carries only the mailto URI.
        emailIntent.setData(Uri.parse("mailto:" + to));
        // NEW_TASK starts the mail app in its own task rather than on top of this one.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(emailIntent);
    }
}
