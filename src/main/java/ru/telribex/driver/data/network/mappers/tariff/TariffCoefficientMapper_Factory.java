/*
 * Dagger factory for TariffCoefficientMapper, which needs no inputs. create() returns one shared
 * factory held in a lazily loaded holder class, while get() and newInstance() build a new mapper
 * on every call.
 */
package ru.telribex.driver.data.network.mappers.tariff;

import dagger.internal.Factory;

public final class TariffCoefficientMapper_Factory implements Factory<TariffCoefficientMapper> {
  @Override
  public TariffCoefficientMapper get() {
    return newInstance();
  }

  public static TariffCoefficientMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TariffCoefficientMapper newInstance() {
    return new TariffCoefficientMapper();
  }

  private static final class InstanceHolder {
    private static final TariffCoefficientMapper_Factory INSTANCE = new TariffCoefficientMapper_Factory();
  }
}
