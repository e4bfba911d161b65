/*
 * Records AppDatabase as a Kodein TypeReference argument, so a bind call can key on the real type
 * rather than an erased one.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package at.torvaria.rettungspunktetirol.di

import at.torvaria.rettungspunktetirol.dao.util.AppDatabase

import com.github.salomonbrys.kodein.TypeReference

class UtilsLambda1BindAppDatabaseRef1 : TypeReference<AppDatabase>()
