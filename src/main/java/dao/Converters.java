/*
 * Maps a Modules value to its constant name for Room and back again; null passes through both
 * ways, and an unknown stored name makes valueOf throw IllegalArgumentException.
 */
package dao;

import androidx.room.TypeConverter;

import com.telrofen.welcome_sdk.modules.Modules;

/**
 * Room type converters of the SDK's database.
 */
public final class Converters {
    @TypeConverter
    public static String fromModule(Modules module) {
        return module == null ? null : module.name();
    }

    @TypeConverter
    public static Modules toModule(String name) {
        return name == null ? null : Modules.valueOf(name);
    }
}
