/*
 * Gives each subclass a shared custom toolbar. setContentView inflates the layout, looks up the
 * toolbar, title, home icon and back views by id, and hides the action bar's own home, up and
 * title display so only the layout's views show. It also wires the back view to finish. setTitle
 * mirrors every title into the layout's title view, so setContentView must run before any setTitle
 * call.
 */
package com.obbevel.PhotoEffects.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevel.PhotoEffects.R;

public class BaseActivity extends AppCompatActivity {

  TextView titleView;
  ImageView homeIcon;
  CharSequence titleText;
  Toolbar toolbar;

  private void setupToolbar() {

    toolbar.setContentInsetStartWithNavigation(0);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() == null)
      return;
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
  }

  @Override
  public void setContentView(int layout) {
    super.setContentView(layout);
    toolbar = findViewById(R.id.toolbar);
    titleView = findViewById(R.id.title);
    homeIcon = findViewById(R.id.home_icon);
    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    setupToolbar();
    // Each screen starts with the back string as its title until the subclass calls setTitle.
    titleText = getString(R.string.back);
    setTitle(titleText);
  }

  @Override
  public void setTitle(CharSequence title) {
    super.setTitle(title);
    titleText = title;
    titleView.setText(titleText);
  }
}
