// Stand-in for BaseActivity of the Aliyun VOD player demo views (com.aliyun.vodplayerview), written from our callers.
package com.aliyun.vodplayerview.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The player screens' base: an AppCompatActivity (our PlayActivity overrides its lifecycle methods). */
public class BaseActivity extends AppCompatActivity {
}
