/*
 * Builds the game's single channel implementation of CommonInterface by reflection, from a class
 * name stored as a meta-data string read through MetaDataUtils. getChannelModule first fills a
 * type-to-name map, with only type 1, from the entry "<key>_userimp", where the key comes from
 * SdkawakenGameSdk.getKey(). It then instantiates that class through its no-argument constructor
 * and caches the instance. If loading or creation fails, it returns null and tries again on the
 * next call.
 */
package com.fenrarix.sdk.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.fenrarix.wfatke.utils.FLogger;
import com.fenrarix.wfatke.utils.MetaDataUtils;
import com.fenrarix.yrfoly.yplcnq.SdkawakenGameSdk;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 功能：模块基本工厂类<br>
 * 描述:<br>
 * 1、提供模块的创建功能<br>
 * 2、加载配置清单中的 %s_userimp 模块配置信息<br>
 * 3、提供了一个强制方法来获取公共接口的实现类即：{@link CommonInterface}<br>
 */
@SuppressLint("UseSparseArrays")
public class ModuleLoader {
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully built loader to other
   * threads.
   */
  private static volatile ModuleLoader instance;
  /**
   * Maps module type to a fully qualified class name; loadModuleNames only ever fills key 1.
   */
  private Map<Integer, String> moduleNames = new HashMap<>();
  /**
   * Cached module; stays null until createModule succeeds, so getChannelModule keeps retrying
   * until then.
   */
  CommonInterface moduleInstance;

  private ModuleLoader() {
  }

  public static ModuleLoader getInstance() {
    if (instance == null) {
      synchronized (ModuleLoader.class) {
        if (instance == null) {
          instance = new ModuleLoader();
        }
      }
    }
    return instance;
  }

  private String getNameByType(int type) {
    if (moduleNames.containsKey(type)) {
      return moduleNames.get(type);
    }
    return null;
  }

  private boolean hasType(int type) {
    return moduleNames.containsKey(type);
  }

  /**
   * 功能：创建模块<br>
   * 描述：按照type创建相应的模块:内部使用<br>
   */
  private <T extends Module> Object createModule(int type) {
    // Any reflection failure is caught, printed, and turned into a null return: a missing class,
    // no no-argument constructor, or a class that is not a Module (the erased cast throws).
    try {
      //没有配置或者配置错误时,无法创建模块
      if (!hasType(type)) {
        FLogger.e("fusion_sdk", "The config of the naf is not support module typeCode:" + type);
        return null;
      }
      String moduleName = getNameByType(type);
      if (TextUtils.isEmpty(moduleName)) {
        FLogger.e("fusion_sdk", "the module type is exist ,but the name is not find in list");
        return null;
      }
      Class<?> clz = Class.forName(moduleName);
      Constructor<?> constructor = clz.getDeclaredConstructor();
      T t = (T) constructor.newInstance();
      // Stores the class name on the module, which SdkawakenGameSdk.optcApi later uses to look up
      // methods by reflection.
      t.setModuleName(moduleName);
      return t;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 功能：加载配置文件中的模块实现类名称
   * 内部使用
   */
  private void loadModuleNames(Context context) {
    // With getKey() returning "awaken", the entry read is "awaken_userimp".
    String moduleNames = MetaDataUtils.getMetaString(context,
        String.format(Locale.CHINA, "%s_userimp", SdkawakenGameSdk
            .getKey()));
    if (!TextUtils.isEmpty(moduleNames)) {
      this.moduleNames.put(1, moduleNames);
      FLogger.d("fusion_sdk", "Cur Supported Module type: 1, name:" + moduleNames);
    } else {
      FLogger.w("fusion_sdk", "meta naf_userimp has not declare in manifest ? ");
    }
  }

  public CommonInterface getChannelModule(Context context) {
    // Names are reloaded only while the map is empty, so a missing entry is looked up again on
    // every call.
    if (moduleNames.isEmpty()) {
      loadModuleNames(context);
    }
    if (moduleInstance == null) {
      // ModuleTypes.MODULE_TYPE is 1, the same key loadModuleNames writes.
      moduleInstance = (CommonInterface) ModuleLoader.getInstance().createModule(ModuleTypes.MODULE_TYPE);
    }

    return moduleInstance;
  }
}
