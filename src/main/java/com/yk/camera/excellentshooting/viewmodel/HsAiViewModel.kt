/*
 * Declares an empty ViewModel with no state or methods.
 */
package com.yk.camera.excellentshooting.viewmodel

import androidx.lifecycle.ViewModel

class HsAiViewModel : ViewModel()
