package com.cylerex.ai_aiDating.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class FcsActivity extends AppCompatActivity {
}
