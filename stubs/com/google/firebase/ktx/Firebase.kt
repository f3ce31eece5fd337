/*
 * Stand-in for the Firebase ktx entry object (firebase-common-ktx is not served by Maven Central).
 */
package com.google.firebase.ktx

object Firebase
