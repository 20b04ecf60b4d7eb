package com.yk.camera.excellentshooting

import android.app.Application
import android.content.Context

import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig

import com.yk.camera.excellentshooting.viewmodel.HsAiViewModel

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Starts Koin, hands the utils their context and gives CameraX its configuration (library
 * manifests are not merged, so CameraX finds it here).
 */
class YPApplication : Application(), CameraXConfig.Provider {

    override fun onCreate() {
        super.onCreate()
        context = this
        stopKoin()
        startKoin {
            androidContext(this@YPApplication)
            modules(module { viewModel { HsAiViewModel() } })
        }
    }

    override fun getCameraXConfig(): CameraXConfig = Camera2Config.defaultConfig()

    companion object {
        lateinit var context: Context
    }
}
