/*
 * An activity class that adds nothing to AppCompatActivity's default behavior.
 */
package com.ixvevel.policy.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class InstallActivity extends AppCompatActivity {
}
