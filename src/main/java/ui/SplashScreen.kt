/*
 * Composes a full-screen box in the primary colour with the app name centred in white 28 sp text.
 * SplashContent keeps this composable as a lambda value, so it can be passed wherever composable
 * content is expected.
 */
package ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import sounds.robin.com.soundsfw3.R

/**
 * The splash screen's content: the app's name on its primary colour.
 */
@Composable
fun SplashScreen() {
    Box(
        modifier = Modifier.fillMaxSize().background(colorResource(R.color.primary)),
        contentAlignment = Alignment.Center
    ) {
        Text(text = stringResource(R.string.app_name), color = Color.White, fontSize = 28.sp)
    }
}

/** The content that SplashActivityCompose hands to setContent. */
object SplashContent {
    val splashScreen: @Composable () -> Unit = { SplashScreen() }
}
