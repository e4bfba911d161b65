/*
 * Holds Application as the type argument of a Kodein TypeReference, so injection can match that
 * exact type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package at.torvaria.rettungspunktetirol.di

import android.app.Application

import com.github.salomonbrys.kodein.TypeReference

class ServiceLambda6ApplicationRef1 : TypeReference<Application>()
