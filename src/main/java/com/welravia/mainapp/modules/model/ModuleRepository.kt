package com.welravia.mainapp.modules.model

import com.welravia.mainapp.buildings.model.BuildingRepository
import io.reactivex.Flowable

/**
 * The current building's modules.
 */
object ModuleRepository {

    val instance: ModuleRepository
        get() = this

    fun observeModules(): Flowable<List<Module>> =
        Flowable.fromCallable { BuildingRepository.instance.currentBuilding()?.mobileModules ?: emptyList() }

    /** The current building's module of this type id. */
    fun observeModule(typeId: String): Flowable<Module> =
        observeModules().concatMapIterable { it }.filter { it.typeId.toString() == typeId }.take(1)
}
