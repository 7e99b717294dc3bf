// Stand-in for the User Messaging Platform's error (not served here); the stand-in's consent
// requests do not fail, so none is made.
package com.google.android.ump;

public class FormError {
}
