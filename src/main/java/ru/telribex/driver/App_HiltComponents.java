/*
 * Declares the Dagger component tree that wires the app's dependencies. SingletonC is the
 * @Singleton root and holds the app modules. ActivityRetainedC and ServiceC hang under it,
 * ActivityC and ViewModelC under ActivityRetainedC, FragmentC and ViewC under ActivityC, and
 * ViewWithFragmentC under FragmentC. Each parent-child link exists only because a nested builder
 * module is installed in the parent and @Binds the child's Builder to a Hilt builder interface.
 * Hilt's component managers ask the parent for that interface to create each child. The
 * *_GeneratedInjector interfaces a component implements decide which classes can be injected from
 * it and which bindings they see.
 */
package ru.telribex.driver;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

import ru.telribex.driver.data.di.AppModule;
import ru.telribex.driver.data.di.BusinessModule;
import ru.telribex.driver.data.di.DispatcherModule;
import ru.telribex.driver.data.di.MappersModule;
import ru.telribex.driver.data.di.NetworkModule;
import ru.telribex.driver.data.di.WorkShiftModule;
import ru.telribex.driver.data.services.FirebaseListenerService_GeneratedInjector;
import ru.telribex.driver.data.services.MainService_GeneratedInjector;
import ru.telribex.driver.screen.base.BaseActivity_GeneratedInjector;
import ru.telribex.driver.screen.communication.CommunicationFragment_GeneratedInjector;
import ru.telribex.driver.screen.communication.chat.ChatFragment_GeneratedInjector;
import ru.telribex.driver.screen.communication.events.EventsFragment_GeneratedInjector;
import ru.telribex.driver.screen.diagnostics.DiagnosticsActivity_GeneratedInjector;
import ru.telribex.driver.screen.dialogs.autocomplete.AutocompleteDialog_GeneratedInjector;
import ru.telribex.driver.screen.dialogs.border_options.BorderOptionsDialog_GeneratedInjector;
import ru.telribex.driver.screen.dialogs.refill_balance.RefillBalanceDialog_GeneratedInjector;
import ru.telribex.driver.screen.dialogs.rental_cars.RentalCarRefillDialog_GeneratedInjector;
import ru.telribex.driver.screen.entrancescreen.EntranceActivity_GeneratedInjector;
import ru.telribex.driver.screen.entrancescreen.RegistrationActivity_GeneratedInjector;
import ru.telribex.driver.screen.entrancescreen.entranceedit.EntranceEditActivity_GeneratedInjector;
import ru.telribex.driver.screen.entrancescreen.entrancelist.EntranceListFragment_GeneratedInjector;
import ru.telribex.driver.screen.entrancescreen.registration_short.RegistrationShortFragment_GeneratedInjector;
import ru.telribex.driver.screen.entrancescreen.registration_sms.RegistrationSmsFragment_GeneratedInjector;
import ru.telribex.driver.screen.entrancescreen.registration_with_domain.RegistrationDomainFragment_GeneratedInjector;
import ru.telribex.driver.screen.income.IncomeFragment_GeneratedInjector;
import ru.telribex.driver.screen.income.balance.BalanceFragment_GeneratedInjector;
import ru.telribex.driver.screen.income.cardlist.CardListFragment_GeneratedInjector;
import ru.telribex.driver.screen.income.earnings.EarningsPagerFragment_GeneratedInjector;
import ru.telribex.driver.screen.income.earnings.detail_data.OrderDetailFragment_GeneratedInjector;
import ru.telribex.driver.screen.income.earnings.weekly.IncomeWeekFragment_GeneratedInjector;
import ru.telribex.driver.screen.income.transactions.IncomeTransactionsFragment_GeneratedInjector;
import ru.telribex.driver.screen.income.webview.BrowserActivity_GeneratedInjector;
import ru.telribex.driver.screen.income.withdraw.WithdrawFragment_GeneratedInjector;
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity_GeneratedInjector;
import ru.telribex.driver.screen.other.additional_options.AdditionalOptionsActivity_GeneratedInjector;
import ru.telribex.driver.screen.other.notifications.NotificationActivity_GeneratedInjector;
import ru.telribex.driver.screen.other.order_filter_settings.OrderFilterActivity_GeneratedInjector;
import ru.telribex.driver.screen.photocontrol.CarInspectionActivity_GeneratedInjector;
import ru.telribex.driver.screen.workscreen.WorkActivity_GeneratedInjector;
import ru.telribex.driver.screen.workscreen.browser.InfoFragment_GeneratedInjector;
import ru.telribex.driver.screen.workscreen.cars.CarsFragment_GeneratedInjector;
import ru.telribex.driver.screen.workscreen.main.MainWorkFragment_GeneratedInjector;
import ru.telribex.driver.screen.workscreen.ownorders.ReservedOrdersFragment_GeneratedInjector;
import ru.telribex.driver.screen.workscreen.profile.ProfileFragment_GeneratedInjector;
import ru.telribex.driver.screen.workscreen.profile.documents.DocumentsFragment_GeneratedInjector;
import ru.telribex.driver.screen.workscreen.settings.PreferencesFragment_GeneratedInjector;
import ru.telribex.driver.screen.workscreen.tariff.TariffFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.ActiveOrderFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat.OrderChatFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.OrderInfoFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap.OrderMapFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view.TariffInfoFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.fakegps.FakeGpsActivity_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.finishorder.FinishFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.main.WorkContainerFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.OrderListFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.border.BorderFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.freeorders.FreeOrderListFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.ownorders.OwnOrderListFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.preorders.PreOrderListFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.parking.ParkingFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.photocontrol.PhotocontrolFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.sos.sosbutton.SosButtonFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.sos.soslist.SosListFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.TripListFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.active_trip.ActiveTripFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_create.CreateTripFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_info.TripInfoFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.TripPassengersFragment_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog.PassengerCreateDialog_GeneratedInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab.TripPassengersTabFragment_GeneratedInjector;

/**
 * Only serves as a namespace for the nested component and module types, which Dagger reads through
 * their annotations.
 */
public final class App_HiltComponents {
  /**
   * The private constructor blocks instantiation, since every member is a nested type and no
   * instance state exists.
   */
  private App_HiltComponents() {
  }

  /**
   * @see dagger.hilt.android.components.ActivityComponent
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      BaseActivity_GeneratedInjector,
      DiagnosticsActivity_GeneratedInjector,
      EntranceActivity_GeneratedInjector,
      RegistrationActivity_GeneratedInjector,
      EntranceEditActivity_GeneratedInjector,
      BrowserActivity_GeneratedInjector,
      OrderOfferActivity_GeneratedInjector,
      AdditionalOptionsActivity_GeneratedInjector,
      NotificationActivity_GeneratedInjector,
      OrderFilterActivity_GeneratedInjector,
      CarInspectionActivity_GeneratedInjector,
      WorkActivity_GeneratedInjector,
      WorkShiftActivity_GeneratedInjector,
      FakeGpsActivity_GeneratedInjector
  {
    // ActivityC is a child of ActivityRetainedC, because ActivityCBuilderModule is installed
    // there. The activities whose injector interfaces it implements can use bindings from
    // ActivityRetainedC and SingletonC. Its two builder modules give fragments and plain views
    // their own children of it. Dagger supplies the implementation of this Builder. Because
    // ActivityCBuilderModule binds it to ActivityComponentBuilder, anything in the parent graph
    // asking for that Hilt type receives an ActivityC.Builder. A new activity must add its
    // injector interface to this class, or it cannot be injected.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.ActivityRetainedComponent
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent
  {
    // ActivityRetainedC sits between SingletonC and ActivityC and implements no injector
    // interfaces, so no class is injected directly from it. It installs both
    // ActivityCBuilderModule and ViewModelCBuilderModule, so activity and view-model components
    // are siblings under one ActivityRetainedC and share whatever it binds. The
    // ActivityComponentBuilderEntryPoint it implements is how ActivityComponentManager reaches the
    // ActivityC builder. The Builder is bound to ActivityRetainedComponentBuilder by
    // ActivityRetainedCBuilderModule inside SingletonC.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.FragmentComponent
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent,
      CommunicationFragment_GeneratedInjector,
      ChatFragment_GeneratedInjector,
      EventsFragment_GeneratedInjector,
      AutocompleteDialog_GeneratedInjector,
      BorderOptionsDialog_GeneratedInjector,
      RefillBalanceDialog_GeneratedInjector,
      RentalCarRefillDialog_GeneratedInjector,
      EntranceListFragment_GeneratedInjector,
      RegistrationShortFragment_GeneratedInjector,
      RegistrationSmsFragment_GeneratedInjector,
      RegistrationDomainFragment_GeneratedInjector,
      IncomeFragment_GeneratedInjector,
      BalanceFragment_GeneratedInjector,
      CardListFragment_GeneratedInjector,
      EarningsPagerFragment_GeneratedInjector,
      OrderDetailFragment_GeneratedInjector,
      IncomeWeekFragment_GeneratedInjector,
      IncomeTransactionsFragment_GeneratedInjector,
      WithdrawFragment_GeneratedInjector,
      InfoFragment_GeneratedInjector,
      CarsFragment_GeneratedInjector,
      MainWorkFragment_GeneratedInjector,
      ReservedOrdersFragment_GeneratedInjector,
      ProfileFragment_GeneratedInjector,
      DocumentsFragment_GeneratedInjector,
      PreferencesFragment_GeneratedInjector,
      TariffFragment_GeneratedInjector,
      ActiveOrderFragment_GeneratedInjector,
      OrderChatFragment_GeneratedInjector,
      OrderInfoFragment_GeneratedInjector,
      OrderMapFragment_GeneratedInjector,
      TariffInfoFragment_GeneratedInjector,
      FinishFragment_GeneratedInjector,
      WorkContainerFragment_GeneratedInjector,
      OrderListFragment_GeneratedInjector,
      BorderFragment_GeneratedInjector,
      FreeOrderListFragment_GeneratedInjector,
      OwnOrderListFragment_GeneratedInjector,
      PreOrderListFragment_GeneratedInjector,
      ParkingFragment_GeneratedInjector,
      PhotocontrolFragment_GeneratedInjector,
      SosButtonFragment_GeneratedInjector,
      SosListFragment_GeneratedInjector,
      TripListFragment_GeneratedInjector,
      ActiveTripFragment_GeneratedInjector,
      CreateTripFragment_GeneratedInjector,
      TripInfoFragment_GeneratedInjector,
      TripPassengersFragment_GeneratedInjector,
      PassengerCreateDialog_GeneratedInjector,
      TripPassengersTabFragment_GeneratedInjector
  {
    // FragmentC is built under ActivityC through FragmentCBuilderModule. Every listed fragment and
    // dialog therefore sees the bindings of its hosting activity's component as well as the
    // singleton ones. Its only module adds ViewWithFragmentC as its child. A new fragment or
    // dialog needs its injector interface added here. ViewWithFragmentComponentBuilderEntryPoint
    // lets views inside fragments get that child's builder.
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.ServiceComponent
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent,
      FirebaseListenerService_GeneratedInjector,
      MainService_GeneratedInjector
  {
    /**
     * ServiceC installs no modules of its own and is a direct child of SingletonC via
     * ServiceCBuilderModule. Its two services therefore see only singleton-level bindings, with no
     * activity or fragment scope in reach.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.components.SingletonComponent
   */
  @Component(
      modules = {
          AppModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          ApplicationContextModule.class,
          BusinessModule.class,
          DispatcherModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          MappersModule.class,
          NetworkModule.class,
          WorkShiftModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      App_GeneratedInjector
  {
  }

  /**
   * @see dagger.hilt.android.components.ViewComponent
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * ViewC is a child of ActivityC with no modules and no injector interfaces. It currently adds
     * no bindings and injects nothing, but ViewComponentManager can still build it from ActivityC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.ViewModelComponent
   */
  @Subcomponent(
      modules = HiltWrapper_HiltViewModelFactory_ViewModelModule.class
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    /**
     * ViewModelC is a child of ActivityRetainedC. Its module, together with
     * ViewModelFactoriesEntryPoint, is the path through which HiltViewModelFactory obtains
     * view-model bindings. View models can thus use retained-scope and singleton bindings, but not
     * activity ones.
     */
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * @see dagger.hilt.android.components.ViewWithFragmentComponent
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * ViewWithFragmentC is the deepest level, under FragmentC. It declares no modules or
     * injectors, so it only inherits what its fragment's component provides.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }


  /**
   * Listing ActivityC under subcomponents makes it a child of whichever component installs this
   * module, which here is only ActivityRetainedC.
   */
  @Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed in SingletonC, this makes ActivityRetainedC the single child level between the app
   * root and activities.
   */
  @Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Exposes the builder as ActivityRetainedComponentBuilder, the type the SingletonC entry point
     * hands to the retained-component manager.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed only in ActivityC, so fragments cannot be built from a component that lacks activity
   * bindings.
   */
  @Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * The FragmentComponentBuilderEntryPoint on ActivityC returns this binding when a fragment
     * asks for its component.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed in SingletonC, so service components come straight from the app root and skip the
   * activity chain.
   */
  @Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * ServiceComponentManager reaches this binding through the ServiceComponentBuilderEntryPoint
     * that SingletonC implements.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed in ActivityC, making plain views children of their activity's component.
   */
  @Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Aliases the builder for ViewComponentBuilderEntryPoint on ActivityC, which views use to
     * create ViewC.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so view models outlive activity components but stay below the
   * singleton.
   */
  @Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * This binding is the only path by which a ViewModelC can be built from ActivityRetainedC.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in FragmentC, so views that belong to a fragment get that fragment's bindings.
   */
  @Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * FragmentC's ViewWithFragmentComponentBuilderEntryPoint resolves to this alias when such a
     * view requests its component.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }
}
