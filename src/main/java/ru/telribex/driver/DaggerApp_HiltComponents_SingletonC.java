/*
 * Builds and wires the app's dependency graph for Hilt: one singleton component with shared
 * network clients, repositories and helpers, plus child components for retained activity state,
 * activities, fragments, views, view models and services, each holding references to its parents.
 * Each component resolves bindings through a nested SwitchingProvider whose integer id picks a
 * switch case that constructs the object on demand. Singleton bindings are wrapped in DoubleCheck,
 * so they are built once and then shared. Presenter providers and the private repository helper
 * methods do no caching and yield a fresh object per call. Activities, fragments, services and the
 * App receive their fields through inject methods.
 */
package ru.telribex.driver;

import android.app.Activity;
import android.app.Service;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import ru.telribex.driver.data.di.AppModule;
import ru.telribex.driver.data.di.BusinessModule;
import ru.telribex.driver.data.di.BusinessModule_ProvideOrderCalculationFactory;
import ru.telribex.driver.data.di.BusinessModule_ProvideTaximeterFactory;
import ru.telribex.driver.data.di.DispatcherModule;
import ru.telribex.driver.data.di.DispatcherModule_ProvidesIoDispatcherFactory;
import ru.telribex.driver.data.di.DispatcherModule_ProvidesMainDispatcherFactory;
import ru.telribex.driver.data.di.MappersModule;
import ru.telribex.driver.data.di.MappersModule_ProvideProfileCarMapperFactory;
import ru.telribex.driver.data.di.MappersModule_ProvideProfileMapperFactory;
import ru.telribex.driver.data.di.NetworkModule;
import ru.telribex.driver.data.di.NetworkModule_ProvideApiHelperFactory;
import ru.telribex.driver.data.di.NetworkModule_ProvideGootaxApiFactory;
import ru.telribex.driver.data.di.NetworkModule_ProvideGootaxGeoApiFactory;
import ru.telribex.driver.data.di.NetworkModule_ProvideOkHttpClientFactory;
import ru.telribex.driver.data.di.NetworkModule_ProvideSocketServiceFactory;
import ru.telribex.driver.data.di.WorkShiftModule;
import ru.telribex.driver.data.di.WorkShiftModule_ProvideMediaPlayerFactory;
import ru.telribex.driver.data.di.WorkShiftModule_ProvideTextToSpeechFactory;
import ru.telribex.driver.data.di.WorkShiftModule_WorkerFactoryFactory;
import ru.telribex.driver.data.network.apis.ApiHelper;
import ru.telribex.driver.data.network.apis.ApiHelperImpl;
import ru.telribex.driver.data.network.apis.GootaxApi;
import ru.telribex.driver.data.network.apis.GootaxGeoApi;
import ru.telribex.driver.data.network.mappers.addresses.GeoPointToPointMapper;
import ru.telribex.driver.data.network.mappers.order.OrderChatMapper;
import ru.telribex.driver.data.network.mappers.order.OrderClassSettingsMapper;
import ru.telribex.driver.data.network.mappers.profile.ProfileAdditionalOptionsMapper;
import ru.telribex.driver.data.network.mappers.profile.ProfileCarMapper;
import ru.telribex.driver.data.network.mappers.profile.ProfileResponseToProfileMapper;
import ru.telribex.driver.data.network.mappers.tariff.TariffCoefficientMapper;
import ru.telribex.driver.data.network.socket.SocketService;
import ru.telribex.driver.data.repositories.AppPreferencesRepository;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.GeoRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.PreferencesRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TaxiServiceRepository;
import ru.telribex.driver.data.repositories.TripRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;
import ru.telribex.driver.data.services.FirebaseListenerService;
import ru.telribex.driver.data.services.FirebaseListenerService_MembersInjector;
import ru.telribex.driver.data.services.MainService;
import ru.telribex.driver.data.services.MainService_MembersInjector;
import ru.telribex.driver.data.workers.factory.DaggerWorkerFactory;
import ru.telribex.driver.screen.base.BaseActivity;
import ru.telribex.driver.screen.communication.CommunicationFragment;
import ru.telribex.driver.screen.communication.CommunicationFragment_MembersInjector;
import ru.telribex.driver.screen.communication.CommunicationPresenter;
import ru.telribex.driver.screen.communication.chat.ChatFragment;
import ru.telribex.driver.screen.communication.chat.ChatFragment_MembersInjector;
import ru.telribex.driver.screen.communication.chat.ChatPresenter;
import ru.telribex.driver.screen.communication.events.EventsFragment;
import ru.telribex.driver.screen.communication.events.EventsFragment_MembersInjector;
import ru.telribex.driver.screen.communication.events.EventsPresenter;
import ru.telribex.driver.screen.diagnostics.DiagnosticsActivity;
import ru.telribex.driver.screen.diagnostics.DiagnosticsActivity_MembersInjector;
import ru.telribex.driver.screen.diagnostics.DiagnosticsPresenter;
import ru.telribex.driver.screen.dialogs.autocomplete.AutocompleteDialog;
import ru.telribex.driver.screen.dialogs.autocomplete.AutocompleteDialog_MembersInjector;
import ru.telribex.driver.screen.dialogs.autocomplete.AutocompletePresenter;
import ru.telribex.driver.screen.dialogs.border_options.BorderOptionsDialog;
import ru.telribex.driver.screen.dialogs.border_options.BorderOptionsDialog_MembersInjector;
import ru.telribex.driver.screen.dialogs.border_options.BorderOptionsPresenter;
import ru.telribex.driver.screen.dialogs.refill_balance.RefillBalanceDialog;
import ru.telribex.driver.screen.dialogs.refill_balance.RefillBalanceDialog_MembersInjector;
import ru.telribex.driver.screen.dialogs.refill_balance.RefillBalancePresenter;
import ru.telribex.driver.screen.dialogs.rental_cars.RentalCarRefillDialog;
import ru.telribex.driver.screen.dialogs.rental_cars.RentalCarRefillDialog_MembersInjector;
import ru.telribex.driver.screen.dialogs.rental_cars.RentalCarRefillPresenter;
import ru.telribex.driver.screen.entrancescreen.EntranceActivity;
import ru.telribex.driver.screen.entrancescreen.RegistrationActivity;
import ru.telribex.driver.screen.entrancescreen.entranceedit.EntranceEditActivity;
import ru.telribex.driver.screen.entrancescreen.entranceedit.EntranceEditActivity_MembersInjector;
import ru.telribex.driver.screen.entrancescreen.entranceedit.EntranceEditPresenter;
import ru.telribex.driver.screen.entrancescreen.entrancelist.EntranceListFragment;
import ru.telribex.driver.screen.entrancescreen.entrancelist.EntranceListFragment_MembersInjector;
import ru.telribex.driver.screen.entrancescreen.entrancelist.EntranceListPresenter;
import ru.telribex.driver.screen.entrancescreen.registration_short.RegistrationShortFragment;
import ru.telribex.driver.screen.entrancescreen.registration_short.RegistrationShortFragment_MembersInjector;
import ru.telribex.driver.screen.entrancescreen.registration_short.RegistrationShortPresenter;
import ru.telribex.driver.screen.entrancescreen.registration_sms.RegistrationSmsFragment;
import ru.telribex.driver.screen.entrancescreen.registration_sms.RegistrationSmsFragment_MembersInjector;
import ru.telribex.driver.screen.entrancescreen.registration_sms.RegistrationSmsPresenter;
import ru.telribex.driver.screen.entrancescreen.registration_with_domain.RegistrationDomainFragment;
import ru.telribex.driver.screen.entrancescreen.registration_with_domain.RegistrationDomainFragment_MembersInjector;
import ru.telribex.driver.screen.entrancescreen.registration_with_domain.RegistrationDomainPresenter;
import ru.telribex.driver.screen.entrancescreen.registration_with_domain.RegistrationDomainPresenter_Factory;
import ru.telribex.driver.screen.entrancescreen.registration_with_domain.RegistrationDomainPresenter_MembersInjector;
import ru.telribex.driver.screen.income.IncomeFragment;
import ru.telribex.driver.screen.income.IncomeFragment_MembersInjector;
import ru.telribex.driver.screen.income.IncomePresenter;
import ru.telribex.driver.screen.income.balance.BalanceFragment;
import ru.telribex.driver.screen.income.balance.BalanceFragment_MembersInjector;
import ru.telribex.driver.screen.income.balance.BalancePresenter;
import ru.telribex.driver.screen.income.cardlist.CardListFragment;
import ru.telribex.driver.screen.income.cardlist.CardListFragment_MembersInjector;
import ru.telribex.driver.screen.income.cardlist.CardListPresenter;
import ru.telribex.driver.screen.income.earnings.EarningsPagerFragment;
import ru.telribex.driver.screen.income.earnings.EarningsPagerFragment_MembersInjector;
import ru.telribex.driver.screen.income.earnings.EarningsPagerPresenter;
import ru.telribex.driver.screen.income.earnings.detail_data.OrderDetailFragment;
import ru.telribex.driver.screen.income.earnings.detail_data.OrderDetailFragment_MembersInjector;
import ru.telribex.driver.screen.income.earnings.detail_data.OrderDetailPresenter;
import ru.telribex.driver.screen.income.earnings.weekly.IncomeWeekFragment;
import ru.telribex.driver.screen.income.earnings.weekly.IncomeWeekFragment_MembersInjector;
import ru.telribex.driver.screen.income.earnings.weekly.IncomeWeekPresenter;
import ru.telribex.driver.screen.income.transactions.IncomeTransactionsFragment;
import ru.telribex.driver.screen.income.transactions.IncomeTransactionsFragment_MembersInjector;
import ru.telribex.driver.screen.income.transactions.IncomeTransactionsPresenter;
import ru.telribex.driver.screen.income.webview.BrowserActivity;
import ru.telribex.driver.screen.income.webview.BrowserActivity_MembersInjector;
import ru.telribex.driver.screen.income.webview.BrowserPresenter;
import ru.telribex.driver.screen.income.withdraw.WithdrawFragment;
import ru.telribex.driver.screen.income.withdraw.WithdrawFragment_MembersInjector;
import ru.telribex.driver.screen.income.withdraw.WithdrawPresenter;
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity;
import ru.telribex.driver.screen.orderofferscreen.OrderOfferActivity_MembersInjector;
import ru.telribex.driver.screen.orderofferscreen.OrderOfferPresenter;
import ru.telribex.driver.screen.other.additional_options.AdditionalOptionsActivity;
import ru.telribex.driver.screen.other.additional_options.AdditionalOptionsActivity_MembersInjector;
import ru.telribex.driver.screen.other.additional_options.AdditionalOptionsPresenter;
import ru.telribex.driver.screen.other.notifications.NotificationActivity;
import ru.telribex.driver.screen.other.notifications.NotificationActivity_MembersInjector;
import ru.telribex.driver.screen.other.notifications.NotificationPresenter;
import ru.telribex.driver.screen.other.order_filter_settings.OrderFilterActivity;
import ru.telribex.driver.screen.other.order_filter_settings.OrderFilterActivity_MembersInjector;
import ru.telribex.driver.screen.other.order_filter_settings.OrderFilterPresenter;
import ru.telribex.driver.screen.photocontrol.CarInspectionActivity;
import ru.telribex.driver.screen.photocontrol.CarInspectionActivity_MembersInjector;
import ru.telribex.driver.screen.photocontrol.CarInspectionPresenter;
import ru.telribex.driver.screen.workscreen.WorkActivity;
import ru.telribex.driver.screen.workscreen.WorkActivity_MembersInjector;
import ru.telribex.driver.screen.workscreen.WorkPresenter;
import ru.telribex.driver.screen.workscreen.browser.InfoFragment;
import ru.telribex.driver.screen.workscreen.browser.InfoFragment_MembersInjector;
import ru.telribex.driver.screen.workscreen.browser.InfoPresenter;
import ru.telribex.driver.screen.workscreen.cars.CarsFragment;
import ru.telribex.driver.screen.workscreen.cars.CarsFragment_MembersInjector;
import ru.telribex.driver.screen.workscreen.cars.CarsPresenter;
import ru.telribex.driver.screen.workscreen.main.MainWorkFragment;
import ru.telribex.driver.screen.workscreen.main.MainWorkFragment_MembersInjector;
import ru.telribex.driver.screen.workscreen.main.MainWorkPresenter;
import ru.telribex.driver.screen.workscreen.ownorders.ReservedOrdersFragment;
import ru.telribex.driver.screen.workscreen.ownorders.ReservedOrdersFragment_MembersInjector;
import ru.telribex.driver.screen.workscreen.ownorders.ReservedOrdersPresenter;
import ru.telribex.driver.screen.workscreen.profile.ProfileFragment;
import ru.telribex.driver.screen.workscreen.profile.ProfileFragment_MembersInjector;
import ru.telribex.driver.screen.workscreen.profile.ProfilePresenter;
import ru.telribex.driver.screen.workscreen.profile.documents.DocumentsFragment;
import ru.telribex.driver.screen.workscreen.profile.documents.DocumentsFragment_MembersInjector;
import ru.telribex.driver.screen.workscreen.profile.documents.DocumentsPresenter;
import ru.telribex.driver.screen.workscreen.settings.PreferencesFragment;
import ru.telribex.driver.screen.workscreen.settings.PreferencesFragment_MembersInjector;
import ru.telribex.driver.screen.workscreen.settings.PreferencesPresenter;
import ru.telribex.driver.screen.workscreen.tariff.TariffFragment;
import ru.telribex.driver.screen.workscreen.tariff.TariffFragment_MembersInjector;
import ru.telribex.driver.screen.workscreen.tariff.TariffPresenter;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftActivity_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.WorkShiftPresenter;
import ru.telribex.driver.screen.workshiftscreen.activeorder.ActiveOrderFragment;
import ru.telribex.driver.screen.workshiftscreen.activeorder.ActiveOrderFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.ActiveOrderPresenter;
import ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat.OrderChatFragment;
import ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat.OrderChatFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat.OrderChatPresenter;
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.OrderInfoFragment;
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.OrderInfoFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.OrderInfoPresenter;
import ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap.OrderMapFragment;
import ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap.OrderMapFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap.OrderMapPresenter;
import ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view.TariffInfoFragment;
import ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view.TariffInfoFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view.TariffInfoPresenter;
import ru.telribex.driver.screen.workshiftscreen.fakegps.FakeGpsActivity;
import ru.telribex.driver.screen.workshiftscreen.fakegps.FakeGpsActivity_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.fakegps.FakeGpsPresenter;
import ru.telribex.driver.screen.workshiftscreen.finishorder.FinishFragment;
import ru.telribex.driver.screen.workshiftscreen.finishorder.FinishFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.finishorder.FinishPresenter;
import ru.telribex.driver.screen.workshiftscreen.main.WorkContainerFragment;
import ru.telribex.driver.screen.workshiftscreen.main.WorkContainerFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.main.WorkContainerPresenter;
import ru.telribex.driver.screen.workshiftscreen.orders.OrderListFragment;
import ru.telribex.driver.screen.workshiftscreen.orders.OrderListFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.OrderListPresenter;
import ru.telribex.driver.screen.workshiftscreen.orders.border.BorderFragment;
import ru.telribex.driver.screen.workshiftscreen.orders.border.BorderFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.border.BorderPresenter;
import ru.telribex.driver.screen.workshiftscreen.orders.freeorders.FreeOrderListFragment;
import ru.telribex.driver.screen.workshiftscreen.orders.freeorders.FreeOrderListFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.freeorders.FreeOrderListPresenter;
import ru.telribex.driver.screen.workshiftscreen.orders.ownorders.OwnOrderListFragment;
import ru.telribex.driver.screen.workshiftscreen.orders.ownorders.OwnOrderListFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.ownorders.OwnOrderListPresenter;
import ru.telribex.driver.screen.workshiftscreen.orders.preorders.PreOrderListFragment;
import ru.telribex.driver.screen.workshiftscreen.orders.preorders.PreOrderListFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.orders.preorders.PreOrderListPresenter;
import ru.telribex.driver.screen.workshiftscreen.parking.ParkingFragment;
import ru.telribex.driver.screen.workshiftscreen.parking.ParkingFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.parking.ParkingPresenter;
import ru.telribex.driver.screen.workshiftscreen.photocontrol.PhotocontrolFragment;
import ru.telribex.driver.screen.workshiftscreen.photocontrol.PhotocontrolFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.photocontrol.PhotocontrolPresenter;
import ru.telribex.driver.screen.workshiftscreen.sos.sosbutton.SosButtonFragment;
import ru.telribex.driver.screen.workshiftscreen.sos.sosbutton.SosButtonFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.sos.sosbutton.SosButtonPresenter;
import ru.telribex.driver.screen.workshiftscreen.sos.soslist.SosListFragment;
import ru.telribex.driver.screen.workshiftscreen.sos.soslist.SosListFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.sos.soslist.SosListPresenter;
import ru.telribex.driver.screen.workshiftscreen.trips.TripListFragment;
import ru.telribex.driver.screen.workshiftscreen.trips.TripListFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.TripListPresenter;
import ru.telribex.driver.screen.workshiftscreen.trips.active_trip.ActiveTripFragment;
import ru.telribex.driver.screen.workshiftscreen.trips.active_trip.ActiveTripFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.active_trip.ActiveTripPresenter;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_create.CreateTripFragment;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_create.CreateTripFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_create.CreateTripPresenter;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_info.TripInfoFragment;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_info.TripInfoFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_info.TripInfoPresenter;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.TripPassengersFragment;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.TripPassengersFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.TripPassengersPresenter;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog.PassengerCreateDialog;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog.PassengerCreateDialog_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog.PassengerCreatePresenter;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab.TripPassengersTabFragment;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab.TripPassengersTabFragment_MembersInjector;
import ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab.TripPassengersTabPresenter;
import ru.telribex.driver.utils.business_utils.Taximeter;
import ru.telribex.driver.utils.business_utils.TotalCalculation;

/**
 * Outer holder for the component classes; callers reach the graph only through builder(), and
 * everything else is a private nested type wired together by constructor arguments.
 */
public final class DaggerApp_HiltComponents_SingletonC {
  /**
   * Private and empty so no instance of the holder can be made; all state lives in the nested
   * component objects.
   */
  private DaggerApp_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a separate Builder, so two builds made from two builders produce two
   * unrelated graphs with separate singleton instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the module objects for the singleton component. Only ApplicationContextModule is
   * kept; the other setters exist so older call sites still compile, and their arguments never
   * reach the graph.
   */
  public static final class Builder {
    /**
     * Stays null until applicationContextModule(...) is called; build() refuses to proceed while
     * it is null, because every Context passed to repositories and presenters comes from this
     * module.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * Like the other deprecated setters below, this one only rejects null with a
     * NullPointerException and then drops the argument. The component reaches this module's
     * bindings through static factory methods, so an instance passed here has no effect on what
     * gets built.
     */
    @Deprecated
    public Builder appModule(AppModule appModule) {
      Preconditions.checkNotNull(appModule);
      return this;
    }

    @Deprecated
    public Builder businessModule(BusinessModule businessModule) {
      Preconditions.checkNotNull(businessModule);
      return this;
    }

    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    @Deprecated
    public Builder mappersModule(MappersModule mappersModule) {
      Preconditions.checkNotNull(mappersModule);
      return this;
    }

    @Deprecated
    public Builder workShiftModule(WorkShiftModule workShiftModule) {
      Preconditions.checkNotNull(workShiftModule);
      return this;
    }

    @Deprecated
    public Builder dispatcherModule(DispatcherModule dispatcherModule) {
      Preconditions.checkNotNull(dispatcherModule);
      return this;
    }

    /**
     * Same null check and discard as the other deprecated setters; the wrapper module object is
     * not stored, and getDisableFragmentGetContextFix in the singleton returns an empty set
     * regardless of what is passed here.
     */
    @Deprecated
    public Builder hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule(
        HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule) {
      Preconditions.checkNotNull(hiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule);
      return this;
    }

    /**
     * The one module that is stored. A second call replaces the first value, and a null argument
     * throws at once instead of failing later inside build().
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule was never set. Otherwise a new
     * SingletonCImpl is created, which in its constructor assigns all fourteen scoped providers
     * without building any of them yet; real objects appear only when something calls get().
     */
    public App_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Creates retained-activity components under the shared singleton. It takes no runtime input, so
   * each build() simply makes a new ActivityRetainedCImpl with its own lifecycle provider.
   */
  private static final class ActivityRetainedCBuilder implements App_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      // A new retained component per call; nothing is cached in the builder itself.
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Creates an activity component under a given retained component. The Activity must be supplied
   * through activity(...) before build(), or build() throws.
   */
  private static final class ActivityCBuilder implements App_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Null is rejected here with a NullPointerException; calling this twice keeps the later
      // activity.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityC build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      // The activity object is handed to the component constructor; the presenter providers it
      // sets up read their dependencies from the singleton and from this activity component.
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Creates fragment components that hang below one activity component, so a fragment's presenters
   * can use the activity-level repository helpers of the activity that hosts it.
   */
  private static final class FragmentCBuilder implements App_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public App_HiltComponents.FragmentC build() {
      // Throws IllegalStateException when fragment(...) was never called; each successful build
      // yields a FragmentCImpl with fifty fresh presenter provider objects.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Creates view components below an activity component; the View must be set before build().
   */
  private static final class ViewCBuilder implements App_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Creates view-model components below a retained component; a SavedStateHandle is required
   * before build().
   */
  private static final class ViewModelCBuilder implements App_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public App_HiltComponents.ViewModelC build() {
      // Without a handle, build() fails; the handle is passed on, though the resulting component
      // exposes an empty view-model map.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle);
    }
  }

  /**
   * Creates view components tied to a particular fragment, carrying all four ancestor components
   * so they are reachable from the new component.
   */
  private static final class ViewWithFragmentCBuilder implements App_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public App_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Creates service components that sit directly below the singleton, with no activity or retained
   * level in between, so services see only singleton bindings and the singleton's helper methods.
   */
  private static final class ServiceCBuilder implements App_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public App_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      // Each build makes a new ServiceCImpl; the Service itself must have been supplied first.
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * A view-in-fragment component that stores its ancestors but declares no bindings or inject
   * methods of its own.
   */
  private static final class ViewWithFragmentCImpl extends App_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Per-fragment component. It owns one unscoped presenter provider per fragment type, and its
   * inject methods hand those providers, plus a few singleton objects, to the fragment instances.
   */
  private static final class FragmentCImpl extends App_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    /**
     * The fifty presenter provider fields that follow are all SwitchingProviders with ids 0 to 49
     * and none is wrapped in DoubleCheck, so every get() builds a new presenter; the fragment
     * decides when and how often to ask.
     */
    private Provider<CommunicationPresenter> communicationPresenterProvider;

    private Provider<ChatPresenter> chatPresenterProvider;

    private Provider<EventsPresenter> eventsPresenterProvider;

    private Provider<AutocompletePresenter> autocompletePresenterProvider;

    private Provider<BorderOptionsPresenter> borderOptionsPresenterProvider;

    private Provider<RefillBalancePresenter> refillBalancePresenterProvider;

    private Provider<RentalCarRefillPresenter> rentalCarRefillPresenterProvider;

    private Provider<EntranceListPresenter> entranceListPresenterProvider;

    private Provider<RegistrationShortPresenter> registrationShortPresenterProvider;

    private Provider<RegistrationSmsPresenter> registrationSmsPresenterProvider;

    private Provider<RegistrationDomainPresenter> registrationDomainPresenterProvider;

    private Provider<IncomePresenter> incomePresenterProvider;

    private Provider<BalancePresenter> balancePresenterProvider;

    private Provider<CardListPresenter> cardListPresenterProvider;

    private Provider<EarningsPagerPresenter> earningsPagerPresenterProvider;

    private Provider<OrderDetailPresenter> orderDetailPresenterProvider;

    private Provider<IncomeWeekPresenter> incomeWeekPresenterProvider;

    private Provider<IncomeTransactionsPresenter> incomeTransactionsPresenterProvider;

    private Provider<WithdrawPresenter> withdrawPresenterProvider;

    private Provider<InfoPresenter> infoPresenterProvider;

    private Provider<CarsPresenter> carsPresenterProvider;

    private Provider<MainWorkPresenter> mainWorkPresenterProvider;

    private Provider<ReservedOrdersPresenter> reservedOrdersPresenterProvider;

    private Provider<ProfilePresenter> profilePresenterProvider;

    private Provider<DocumentsPresenter> documentsPresenterProvider;

    private Provider<PreferencesPresenter> preferencesPresenterProvider;

    private Provider<TariffPresenter> tariffPresenterProvider;

    private Provider<ActiveOrderPresenter> activeOrderPresenterProvider;

    private Provider<OrderChatPresenter> orderChatPresenterProvider;

    private Provider<OrderInfoPresenter> orderInfoPresenterProvider;

    private Provider<OrderMapPresenter> orderMapPresenterProvider;

    private Provider<TariffInfoPresenter> tariffInfoPresenterProvider;

    private Provider<FinishPresenter> finishPresenterProvider;

    private Provider<WorkContainerPresenter> workContainerPresenterProvider;

    private Provider<OrderListPresenter> orderListPresenterProvider;

    private Provider<BorderPresenter> borderPresenterProvider;

    private Provider<FreeOrderListPresenter> freeOrderListPresenterProvider;

    private Provider<OwnOrderListPresenter> ownOrderListPresenterProvider;

    private Provider<PreOrderListPresenter> preOrderListPresenterProvider;

    private Provider<ParkingPresenter> parkingPresenterProvider;

    private Provider<PhotocontrolPresenter> photocontrolPresenterProvider;

    private Provider<SosButtonPresenter> sosButtonPresenterProvider;

    private Provider<SosListPresenter> sosListPresenterProvider;

    private Provider<TripListPresenter> tripListPresenterProvider;

    private Provider<ActiveTripPresenter> activeTripPresenterProvider;

    private Provider<CreateTripPresenter> createTripPresenterProvider;

    private Provider<TripInfoPresenter> tripInfoPresenterProvider;

    private Provider<TripPassengersPresenter> tripPassengersPresenterProvider;

    private Provider<PassengerCreatePresenter> passengerCreatePresenterProvider;

    private Provider<TripPassengersTabPresenter> tripPassengersTabPresenterProvider;

    /**
     * Parent references are stored before initialize runs because each SwitchingProvider created
     * there captures them, and fragmentCImpl is already this at field-initialisation time.
     */
    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;

      initialize(fragmentParam);

    }

    /**
     * Builds a new GeoRepository on each call around the shared memoized ApiHelper; presenter
     * cases 3 and 45 each get their own GeoRepository instance.
     */
    private GeoRepository geoRepository() {
      return new GeoRepository(singletonCImpl.provideApiHelperProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Fragment fragmentParam) {
      this.communicationPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 0);
      this.chatPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 1);
      this.eventsPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 2);
      this.autocompletePresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 3);
      this.borderOptionsPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 4);
      this.refillBalancePresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 5);
      this.rentalCarRefillPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 6);
      this.entranceListPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 7);
      this.registrationShortPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 8);
      this.registrationSmsPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 9);
      this.registrationDomainPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 10);
      this.incomePresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 11);
      this.balancePresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 12);
      this.cardListPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 13);
      this.earningsPagerPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 14);
      this.orderDetailPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 15);
      this.incomeWeekPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 16);
      this.incomeTransactionsPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 17);
      this.withdrawPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 18);
      this.infoPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 19);
      this.carsPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 20);
      this.mainWorkPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 21);
      this.reservedOrdersPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 22);
      this.profilePresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 23);
      this.documentsPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 24);
      this.preferencesPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 25);
      this.tariffPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 26);
      this.activeOrderPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 27);
      this.orderChatPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 28);
      this.orderInfoPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 29);
      this.orderMapPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 30);
      this.tariffInfoPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 31);
      this.finishPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 32);
      this.workContainerPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 33);
      this.orderListPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 34);
      this.borderPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 35);
      this.freeOrderListPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 36);
      this.ownOrderListPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 37);
      this.preOrderListPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 38);
      this.parkingPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 39);
      this.photocontrolPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 40);
      this.sosButtonPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 41);
      this.sosListPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 42);
      this.tripListPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 43);
      this.activeTripPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 44);
      this.createTripPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 45);
      this.tripInfoPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 46);
      this.tripPassengersPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 47);
      this.passengerCreatePresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 48);
      this.tripPassengersTabPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, 49);
    }

    /**
     * A fragment shares the view-model factory setup of its activity, so the result is whatever
     * ActivityCImpl builds on that call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }

    /**
     * Each public inject method forwards to a private helper whose name ends in 2; those helpers
     * set the fields and return the same instance they were given.
     */
    @Override
    public void injectCommunicationFragment(CommunicationFragment communicationFragment) {
      injectCommunicationFragment2(communicationFragment);
    }

    @Override
    public void injectChatFragment(ChatFragment chatFragment) {
      injectChatFragment2(chatFragment);
    }

    @Override
    public void injectEventsFragment(EventsFragment eventsFragment) {
      injectEventsFragment2(eventsFragment);
    }

    @Override
    public void injectAutocompleteDialog(AutocompleteDialog autocompleteDialog) {
      injectAutocompleteDialog2(autocompleteDialog);
    }

    @Override
    public void injectBorderOptionsDialog(BorderOptionsDialog borderOptionsDialog) {
      injectBorderOptionsDialog2(borderOptionsDialog);
    }

    @Override
    public void injectRefillBalanceDialog(RefillBalanceDialog refillBalanceDialog) {
      injectRefillBalanceDialog2(refillBalanceDialog);
    }

    @Override
    public void injectRentalCarRefillDialog(RentalCarRefillDialog rentalCarRefillDialog) {
      injectRentalCarRefillDialog2(rentalCarRefillDialog);
    }

    @Override
    public void injectEntranceListFragment(EntranceListFragment entranceListFragment) {
      injectEntranceListFragment2(entranceListFragment);
    }

    @Override
    public void injectRegistrationShortFragment(
        RegistrationShortFragment registrationShortFragment) {
      injectRegistrationShortFragment2(registrationShortFragment);
    }

    @Override
    public void injectRegistrationSmsFragment(RegistrationSmsFragment registrationSmsFragment) {
      injectRegistrationSmsFragment2(registrationSmsFragment);
    }

    @Override
    public void injectRegistrationDomainFragment(
        RegistrationDomainFragment registrationDomainFragment) {
      injectRegistrationDomainFragment2(registrationDomainFragment);
    }

    @Override
    public void injectIncomeFragment(IncomeFragment incomeFragment) {
      injectIncomeFragment2(incomeFragment);
    }

    @Override
    public void injectBalanceFragment(BalanceFragment balanceFragment) {
      injectBalanceFragment2(balanceFragment);
    }

    @Override
    public void injectCardListFragment(CardListFragment cardListFragment) {
      injectCardListFragment2(cardListFragment);
    }

    @Override
    public void injectEarningsPagerFragment(EarningsPagerFragment earningsPagerFragment) {
      injectEarningsPagerFragment2(earningsPagerFragment);
    }

    @Override
    public void injectOrderDetailFragment(OrderDetailFragment orderDetailFragment) {
      injectOrderDetailFragment2(orderDetailFragment);
    }

    @Override
    public void injectIncomeWeekFragment(IncomeWeekFragment incomeWeekFragment) {
      injectIncomeWeekFragment2(incomeWeekFragment);
    }

    @Override
    public void injectIncomeTransactionsFragment(
        IncomeTransactionsFragment incomeTransactionsFragment) {
      injectIncomeTransactionsFragment2(incomeTransactionsFragment);
    }

    @Override
    public void injectWithdrawFragment(WithdrawFragment withdrawFragment) {
      injectWithdrawFragment2(withdrawFragment);
    }

    @Override
    public void injectInfoFragment(InfoFragment infoFragment) {
      injectInfoFragment2(infoFragment);
    }

    @Override
    public void injectCarsFragment(CarsFragment carsFragment) {
      injectCarsFragment2(carsFragment);
    }

    @Override
    public void injectMainWorkFragment(MainWorkFragment mainWorkFragment) {
      injectMainWorkFragment2(mainWorkFragment);
    }

    @Override
    public void injectReservedOrdersFragment(ReservedOrdersFragment reservedOrdersFragment) {
      injectReservedOrdersFragment2(reservedOrdersFragment);
    }

    @Override
    public void injectProfileFragment(ProfileFragment profileFragment) {
      injectProfileFragment2(profileFragment);
    }

    @Override
    public void injectDocumentsFragment(DocumentsFragment documentsFragment) {
      injectDocumentsFragment2(documentsFragment);
    }

    @Override
    public void injectPreferencesFragment(PreferencesFragment preferencesFragment) {
      injectPreferencesFragment2(preferencesFragment);
    }

    @Override
    public void injectTariffFragment(TariffFragment tariffFragment) {
      injectTariffFragment2(tariffFragment);
    }

    @Override
    public void injectActiveOrderFragment(ActiveOrderFragment activeOrderFragment) {
      injectActiveOrderFragment2(activeOrderFragment);
    }

    @Override
    public void injectOrderChatFragment(OrderChatFragment orderChatFragment) {
      injectOrderChatFragment2(orderChatFragment);
    }

    @Override
    public void injectOrderInfoFragment(OrderInfoFragment orderInfoFragment) {
      injectOrderInfoFragment2(orderInfoFragment);
    }

    @Override
    public void injectOrderMapFragment(OrderMapFragment orderMapFragment) {
      injectOrderMapFragment2(orderMapFragment);
    }

    @Override
    public void injectTariffInfoFragment(TariffInfoFragment tariffInfoFragment) {
      injectTariffInfoFragment2(tariffInfoFragment);
    }

    @Override
    public void injectFinishFragment(FinishFragment finishFragment) {
      injectFinishFragment2(finishFragment);
    }

    @Override
    public void injectWorkContainerFragment(WorkContainerFragment workContainerFragment) {
      injectWorkContainerFragment2(workContainerFragment);
    }

    @Override
    public void injectOrderListFragment(OrderListFragment orderListFragment) {
      injectOrderListFragment2(orderListFragment);
    }

    @Override
    public void injectBorderFragment(BorderFragment borderFragment) {
      injectBorderFragment2(borderFragment);
    }

    @Override
    public void injectFreeOrderListFragment(FreeOrderListFragment freeOrderListFragment) {
      injectFreeOrderListFragment2(freeOrderListFragment);
    }

    @Override
    public void injectOwnOrderListFragment(OwnOrderListFragment ownOrderListFragment) {
      injectOwnOrderListFragment2(ownOrderListFragment);
    }

    @Override
    public void injectPreOrderListFragment(PreOrderListFragment preOrderListFragment) {
      injectPreOrderListFragment2(preOrderListFragment);
    }

    @Override
    public void injectParkingFragment(ParkingFragment parkingFragment) {
      injectParkingFragment2(parkingFragment);
    }

    @Override
    public void injectPhotocontrolFragment(PhotocontrolFragment photocontrolFragment) {
      injectPhotocontrolFragment2(photocontrolFragment);
    }

    @Override
    public void injectSosButtonFragment(SosButtonFragment sosButtonFragment) {
      injectSosButtonFragment2(sosButtonFragment);
    }

    @Override
    public void injectSosListFragment(SosListFragment sosListFragment) {
      injectSosListFragment2(sosListFragment);
    }

    @Override
    public void injectTripListFragment(TripListFragment tripListFragment) {
      injectTripListFragment2(tripListFragment);
    }

    @Override
    public void injectActiveTripFragment(ActiveTripFragment activeTripFragment) {
      injectActiveTripFragment2(activeTripFragment);
    }

    @Override
    public void injectCreateTripFragment(CreateTripFragment createTripFragment) {
      injectCreateTripFragment2(createTripFragment);
    }

    @Override
    public void injectTripInfoFragment(TripInfoFragment tripInfoFragment) {
      injectTripInfoFragment2(tripInfoFragment);
    }

    @Override
    public void injectTripPassengersFragment(TripPassengersFragment tripPassengersFragment) {
      injectTripPassengersFragment2(tripPassengersFragment);
    }

    @Override
    public void injectPassengerCreateDialog(PassengerCreateDialog passengerCreateDialog) {
      injectPassengerCreateDialog2(passengerCreateDialog);
    }

    @Override
    public void injectTripPassengersTabFragment(TripPassengersTabFragment tripPassengersTabFragment) {
      injectTripPassengersTabFragment2(tripPassengersTabFragment);
    }

    /**
     * The socket service comes from the singleton's DoubleCheck provider, so it is obtained
     * immediately and is the same object across all fragments; the presenter, by contrast, arrives
     * as a provider that builds a new one per get().
     */
    private CommunicationFragment injectCommunicationFragment2(
        CommunicationFragment instance) {
      CommunicationFragment_MembersInjector.injectSocketService(instance, singletonCImpl.provideSocketServiceProvider.get());
      CommunicationFragment_MembersInjector.injectPresenterProvider(instance, communicationPresenterProvider);
      return instance;
    }

    /**
     * The typical fragment case: only a presenter provider is set, so no presenter exists until
     * the fragment calls get() on it.
     */
    private ChatFragment injectChatFragment2(ChatFragment instance) {
      ChatFragment_MembersInjector.injectPresenterProvider(instance, chatPresenterProvider);
      return instance;
    }

    private EventsFragment injectEventsFragment2(EventsFragment instance) {
      EventsFragment_MembersInjector.injectPresenterProvider(instance, eventsPresenterProvider);
      return instance;
    }

    private AutocompleteDialog injectAutocompleteDialog2(
        AutocompleteDialog instance) {
      AutocompleteDialog_MembersInjector.injectPresenterProvider(instance, autocompletePresenterProvider);
      return instance;
    }

    private BorderOptionsDialog injectBorderOptionsDialog2(
        BorderOptionsDialog instance) {
      BorderOptionsDialog_MembersInjector.injectPresenterProvider(instance, borderOptionsPresenterProvider);
      return instance;
    }

    private RefillBalanceDialog injectRefillBalanceDialog2(
        RefillBalanceDialog instance) {
      RefillBalanceDialog_MembersInjector.injectPresenterProvider(instance, refillBalancePresenterProvider);
      return instance;
    }

    private RentalCarRefillDialog injectRentalCarRefillDialog2(
        RentalCarRefillDialog instance) {
      RentalCarRefillDialog_MembersInjector.injectPresenterProvider(instance, rentalCarRefillPresenterProvider);
      return instance;
    }

    private EntranceListFragment injectEntranceListFragment2(
        EntranceListFragment instance) {
      EntranceListFragment_MembersInjector.injectPresenterProvider(instance, entranceListPresenterProvider);
      return instance;
    }

    private RegistrationShortFragment injectRegistrationShortFragment2(
        RegistrationShortFragment instance) {
      RegistrationShortFragment_MembersInjector.injectPresenterProvider(instance, registrationShortPresenterProvider);
      return instance;
    }

    private RegistrationSmsFragment injectRegistrationSmsFragment2(
        RegistrationSmsFragment instance) {
      RegistrationSmsFragment_MembersInjector.injectPresenterProvider(instance, registrationSmsPresenterProvider);
      return instance;
    }

    /**
     * Finishes a RegistrationDomainPresenter after construction by setting its
     * CurrentDriverRepository field to a new instance. Case 10 calls this right after the factory
     * creates the presenter, so the field is set before the presenter is returned.
     */
    private RegistrationDomainPresenter injectRegistrationDomainPresenter(
        RegistrationDomainPresenter instance) {
      RegistrationDomainPresenter_MembersInjector.injectCurrentDriverRepository(instance, new CurrentDriverRepository());
      return instance;
    }

    private RegistrationDomainFragment injectRegistrationDomainFragment2(
        RegistrationDomainFragment instance) {
      // The fragment gets the provider for id 10, whose get() both constructs the presenter and
      // runs the field injection above.
      RegistrationDomainFragment_MembersInjector.injectPresenterProvider(instance, registrationDomainPresenterProvider);
      return instance;
    }

    private IncomeFragment injectIncomeFragment2(IncomeFragment instance) {
      IncomeFragment_MembersInjector.injectPresenterProvider(instance, incomePresenterProvider);
      return instance;
    }

    private BalanceFragment injectBalanceFragment2(BalanceFragment instance) {
      BalanceFragment_MembersInjector.injectPresenterProvider(instance, balancePresenterProvider);
      return instance;
    }

    private CardListFragment injectCardListFragment2(CardListFragment instance) {
      CardListFragment_MembersInjector.injectPresenterProvider(instance, cardListPresenterProvider);
      return instance;
    }

    private EarningsPagerFragment injectEarningsPagerFragment2(
        EarningsPagerFragment instance) {
      EarningsPagerFragment_MembersInjector.injectPresenterProvider(instance, earningsPagerPresenterProvider);
      return instance;
    }

    private OrderDetailFragment injectOrderDetailFragment2(
        OrderDetailFragment instance) {
      OrderDetailFragment_MembersInjector.injectPresenterProvider(instance, orderDetailPresenterProvider);
      return instance;
    }

    private IncomeWeekFragment injectIncomeWeekFragment2(IncomeWeekFragment instance) {
      IncomeWeekFragment_MembersInjector.injectPresenterProvider(instance, incomeWeekPresenterProvider);
      return instance;
    }

    private IncomeTransactionsFragment injectIncomeTransactionsFragment2(
        IncomeTransactionsFragment instance) {
      IncomeTransactionsFragment_MembersInjector.injectPresenterProvider(instance, incomeTransactionsPresenterProvider);
      return instance;
    }

    private WithdrawFragment injectWithdrawFragment2(WithdrawFragment instance) {
      WithdrawFragment_MembersInjector.injectPresenterProvider(instance, withdrawPresenterProvider);
      return instance;
    }

    private InfoFragment injectInfoFragment2(InfoFragment instance) {
      InfoFragment_MembersInjector.injectPresenterProvider(instance, infoPresenterProvider);
      return instance;
    }

    private CarsFragment injectCarsFragment2(CarsFragment instance) {
      CarsFragment_MembersInjector.injectPresenterProvider(instance, carsPresenterProvider);
      return instance;
    }

    private MainWorkFragment injectMainWorkFragment2(MainWorkFragment instance) {
      MainWorkFragment_MembersInjector.injectPresenterProvider(instance, mainWorkPresenterProvider);
      return instance;
    }

    private ReservedOrdersFragment injectReservedOrdersFragment2(
        ReservedOrdersFragment instance) {
      ReservedOrdersFragment_MembersInjector.injectPresenterProvider(instance, reservedOrdersPresenterProvider);
      return instance;
    }

    private ProfileFragment injectProfileFragment2(ProfileFragment instance) {
      ProfileFragment_MembersInjector.injectPresenterProvider(instance, profilePresenterProvider);
      return instance;
    }

    private DocumentsFragment injectDocumentsFragment2(DocumentsFragment instance) {
      DocumentsFragment_MembersInjector.injectPresenterProvider(instance, documentsPresenterProvider);
      return instance;
    }

    private PreferencesFragment injectPreferencesFragment2(PreferencesFragment instance) {
      PreferencesFragment_MembersInjector.injectPresenterProvider(instance, preferencesPresenterProvider);
      return instance;
    }

    private TariffFragment injectTariffFragment2(TariffFragment instance) {
      TariffFragment_MembersInjector.injectPresenterProvider(instance, tariffPresenterProvider);
      return instance;
    }

    /**
     * The taximeter is the singleton instance, and ActiveOrderPresenter from case 27 reads the
     * same singleton provider, so fragment and presenter refer to one Taximeter object.
     */
    private ActiveOrderFragment injectActiveOrderFragment2(ActiveOrderFragment instance) {
      ActiveOrderFragment_MembersInjector.injectTaximeter(instance, singletonCImpl.provideTaximeterProvider.get());
      ActiveOrderFragment_MembersInjector.injectPresenterProvider(instance, activeOrderPresenterProvider);
      return instance;
    }

    private OrderChatFragment injectOrderChatFragment2(OrderChatFragment instance) {
      OrderChatFragment_MembersInjector.injectPresenterProvider(instance, orderChatPresenterProvider);
      return instance;
    }

    private OrderInfoFragment injectOrderInfoFragment2(OrderInfoFragment instance) {
      OrderInfoFragment_MembersInjector.injectPresenterProvider(instance, orderInfoPresenterProvider);
      return instance;
    }

    private OrderMapFragment injectOrderMapFragment2(OrderMapFragment instance) {
      OrderMapFragment_MembersInjector.injectPresenterProvider(instance, orderMapPresenterProvider);
      return instance;
    }

    private TariffInfoFragment injectTariffInfoFragment2(TariffInfoFragment instance) {
      TariffInfoFragment_MembersInjector.injectPresenterProvider(instance, tariffInfoPresenterProvider);
      return instance;
    }

    private FinishFragment injectFinishFragment2(FinishFragment instance) {
      FinishFragment_MembersInjector.injectPresenterProvider(instance, finishPresenterProvider);
      return instance;
    }

    private WorkContainerFragment injectWorkContainerFragment2(WorkContainerFragment instance) {
      WorkContainerFragment_MembersInjector.injectPresenterProvider(instance, workContainerPresenterProvider);
      return instance;
    }

    private OrderListFragment injectOrderListFragment2(OrderListFragment instance) {
      OrderListFragment_MembersInjector.injectPresenterProvider(instance, orderListPresenterProvider);
      return instance;
    }

    private BorderFragment injectBorderFragment2(BorderFragment instance) {
      BorderFragment_MembersInjector.injectPresenterProvider(instance, borderPresenterProvider);
      return instance;
    }

    private FreeOrderListFragment injectFreeOrderListFragment2(
        FreeOrderListFragment instance) {
      FreeOrderListFragment_MembersInjector.injectPresenterProvider(instance, freeOrderListPresenterProvider);
      return instance;
    }

    private OwnOrderListFragment injectOwnOrderListFragment2(OwnOrderListFragment instance) {
      OwnOrderListFragment_MembersInjector.injectPresenterProvider(instance, ownOrderListPresenterProvider);
      return instance;
    }

    private PreOrderListFragment injectPreOrderListFragment2(PreOrderListFragment instance) {
      PreOrderListFragment_MembersInjector.injectPresenterProvider(instance, preOrderListPresenterProvider);
      return instance;
    }

    private ParkingFragment injectParkingFragment2(ParkingFragment instance) {
      ParkingFragment_MembersInjector.injectPresenterProvider(instance, parkingPresenterProvider);
      return instance;
    }

    private PhotocontrolFragment injectPhotocontrolFragment2(PhotocontrolFragment instance) {
      PhotocontrolFragment_MembersInjector.injectPresenterProvider(instance, photocontrolPresenterProvider);
      return instance;
    }

    private SosButtonFragment injectSosButtonFragment2(SosButtonFragment instance) {
      SosButtonFragment_MembersInjector.injectPresenterProvider(instance, sosButtonPresenterProvider);
      return instance;
    }

    private SosListFragment injectSosListFragment2(SosListFragment instance) {
      SosListFragment_MembersInjector.injectPresenterProvider(instance, sosListPresenterProvider);
      return instance;
    }

    private TripListFragment injectTripListFragment2(TripListFragment instance) {
      TripListFragment_MembersInjector.injectPresenterProvider(instance, tripListPresenterProvider);
      return instance;
    }

    private ActiveTripFragment injectActiveTripFragment2(ActiveTripFragment instance) {
      ActiveTripFragment_MembersInjector.injectPresenterProvider(instance, activeTripPresenterProvider);
      return instance;
    }

    private CreateTripFragment injectCreateTripFragment2(CreateTripFragment instance) {
      CreateTripFragment_MembersInjector.injectPresenterProvider(instance, createTripPresenterProvider);
      return instance;
    }

    private TripInfoFragment injectTripInfoFragment2(TripInfoFragment instance) {
      TripInfoFragment_MembersInjector.injectPresenterProvider(instance, tripInfoPresenterProvider);
      return instance;
    }

    private TripPassengersFragment injectTripPassengersFragment2(
        TripPassengersFragment instance) {
      TripPassengersFragment_MembersInjector.injectPresenterProvider(instance, tripPassengersPresenterProvider);
      return instance;
    }

    private PassengerCreateDialog injectPassengerCreateDialog2(
        PassengerCreateDialog instance) {
      PassengerCreateDialog_MembersInjector.injectPresenterProvider(instance, passengerCreatePresenterProvider);
      return instance;
    }

    private TripPassengersTabFragment injectTripPassengersTabFragment2(
        TripPassengersTabFragment instance) {
      TripPassengersTabFragment_MembersInjector.injectPresenterProvider(instance, tripPassengersTabPresenterProvider);
      return instance;
    }

    /**
     * Serves every presenter binding of a fragment component through one class keyed by an
     * integer, instead of one provider class per presenter.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      /**
       * Selects the switch case in get(); initialize assigns values 0 through 49.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case constructs its presenter on the spot with dependencies pulled from the three
        // component levels: Context and shared singletons from singletonCImpl, activity-level
        // repository helpers from activityCImpl, and GeoRepository from fragmentCImpl.
        switch (id) {
          case 0: // ru.telribex.driver.screen.communication.CommunicationPresenter 
          // The Context comes from the stored ApplicationContextModule; the
          // CurrentDriverRepository is a new object per presenter, while ProfileRepository is the
          // singleton shared by every presenter and service.
          return (T) new CommunicationPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 1: // ru.telribex.driver.screen.communication.chat.ChatPresenter 
          return (T) new ChatPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 2: // ru.telribex.driver.screen.communication.events.EventsPresenter 
          return (T) new EventsPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 3: // ru.telribex.driver.screen.dialogs.autocomplete.AutocompletePresenter 
          // Uses two per-call objects besides the usual ones: a GeoRepository built around the
          // shared ApiHelper and a new GeoPointToPointMapper.
          return (T) new AutocompletePresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), fragmentCImpl.geoRepository(), new GeoPointToPointMapper());

          case 4: // ru.telribex.driver.screen.dialogs.border_options.BorderOptionsPresenter 
          return (T) new BorderOptionsPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 5: // ru.telribex.driver.screen.dialogs.refill_balance.RefillBalancePresenter 
          // Same three kinds of dependency as case 0 but with ProfileRepository before
          // CurrentDriverRepository; constructor argument order differs between presenters, so
          // cases cannot be copied across without checking.
          return (T) new RefillBalancePresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.profileRepositoryProvider.get(), new CurrentDriverRepository());

          case 6: // ru.telribex.driver.screen.dialogs.rental_cars.RentalCarRefillPresenter 
          // orderRepository() builds a new OrderRepository on each call, so this presenter's order
          // repository is not shared with any other presenter, though all of them wrap the same
          // ApiHelper.
          return (T) new RentalCarRefillPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.orderRepository());

          case 7: // ru.telribex.driver.screen.entrancescreen.entrancelist.EntranceListPresenter 
          // The repositories from activityCImpl are created anew on each call too; living on the
          // activity component does not make them shared within an activity.
          return (T) new EntranceListPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), activityCImpl.taxiServiceRepository(), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.workShiftRepository());

          case 8: // ru.telribex.driver.screen.entrancescreen.registration_short.RegistrationShortPresenter 
          return (T) new RegistrationShortPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.taxiServiceRepository(), new CurrentDriverRepository());

          case 9: // ru.telribex.driver.screen.entrancescreen.registration_sms.RegistrationSmsPresenter 
          return (T) new RegistrationSmsPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.workShiftRepository(), activityCImpl.taxiServiceRepository(), new CurrentDriverRepository());

          case 10: // ru.telribex.driver.screen.entrancescreen.registration_with_domain.RegistrationDomainPresenter 
          // The only presenter built in two steps: the factory creates it with ProfileRepository
          // and a TaxiServiceRepository, then injectRegistrationDomainPresenter sets its
          // CurrentDriverRepository field before the cast and return.
          return (T) fragmentCImpl.injectRegistrationDomainPresenter(RegistrationDomainPresenter_Factory.newInstance(singletonCImpl.profileRepositoryProvider.get(), activityCImpl.taxiServiceRepository()));

          case 11: // ru.telribex.driver.screen.income.IncomePresenter 
          return (T) new IncomePresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 12: // ru.telribex.driver.screen.income.balance.BalancePresenter 
          return (T) new BalancePresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 13: // ru.telribex.driver.screen.income.cardlist.CardListPresenter 
          return (T) new CardListPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 14: // ru.telribex.driver.screen.income.earnings.EarningsPagerPresenter 
          return (T) new EarningsPagerPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 15: // ru.telribex.driver.screen.income.earnings.detail_data.OrderDetailPresenter 
          return (T) new OrderDetailPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 16: // ru.telribex.driver.screen.income.earnings.weekly.IncomeWeekPresenter 
          return (T) new IncomeWeekPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 17: // ru.telribex.driver.screen.income.transactions.IncomeTransactionsPresenter 
          return (T) new IncomeTransactionsPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 18: // ru.telribex.driver.screen.income.withdraw.WithdrawPresenter 
          return (T) new WithdrawPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.workShiftRepository());

          case 19: // ru.telribex.driver.screen.workscreen.browser.InfoPresenter 
          return (T) new InfoPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.orderRepository());

          case 20: // ru.telribex.driver.screen.workscreen.cars.CarsPresenter 
          return (T) new CarsPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.orderRepository());

          case 21: // ru.telribex.driver.screen.workscreen.main.MainWorkPresenter 
          return (T) new MainWorkPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.workShiftRepository(), new CurrentDriverRepository());

          case 22: // ru.telribex.driver.screen.workscreen.ownorders.ReservedOrdersPresenter 
          return (T) new ReservedOrdersPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.orderRepository());

          case 23: // ru.telribex.driver.screen.workscreen.profile.ProfilePresenter 
          return (T) new ProfilePresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 24: // ru.telribex.driver.screen.workscreen.profile.documents.DocumentsPresenter 
          return (T) new DocumentsPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 25: // ru.telribex.driver.screen.workscreen.settings.PreferencesPresenter 
          return (T) new PreferencesPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.preferencesRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.orderRepository());

          case 26: // ru.telribex.driver.screen.workscreen.tariff.TariffPresenter 
          // Unlike the other fragment presenters, TariffPresenter receives no Context, only a new
          // CurrentDriverRepository and the shared ProfileRepository.
          return (T) new TariffPresenter(new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 27: // ru.telribex.driver.screen.workshiftscreen.activeorder.ActiveOrderPresenter 
          // Takes the most dependencies of the fragment presenters. PreferencesRepository,
          // ProfileRepository, TotalCalculation and Taximeter come from singleton DoubleCheck
          // providers, so their first use here may trigger their construction; OrderRepository is
          // per call.
          return (T) new ActiveOrderPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.preferencesRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.provideOrderCalculationProvider.get(), singletonCImpl.provideTaximeterProvider.get());

          case 28: // ru.telribex.driver.screen.workshiftscreen.activeorder.order_chat.OrderChatPresenter 
          return (T) new OrderChatPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.orderRepository(), new OrderChatMapper());

          case 29: // ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.OrderInfoPresenter 
          return (T) new OrderInfoPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.provideTaximeterProvider.get());

          case 30: // ru.telribex.driver.screen.workshiftscreen.activeorder.ordermap.OrderMapPresenter 
          return (T) new OrderMapPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 31: // ru.telribex.driver.screen.workshiftscreen.activeorder.tariff_view.TariffInfoPresenter 
          return (T) new TariffInfoPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 32: // ru.telribex.driver.screen.workshiftscreen.finishorder.FinishPresenter 
          // The two dispatchers are obtained from static DispatcherModule methods on each get(),
          // outside any DoubleCheck, so caching, if any, is up to those methods.
          return (T) new FinishPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.provideOrderCalculationProvider.get(), DispatcherModule_ProvidesMainDispatcherFactory.providesMainDispatcher(), DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher());

          case 33: // ru.telribex.driver.screen.workshiftscreen.main.WorkContainerPresenter 
          return (T) new WorkContainerPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.workShiftRepository());

          case 34: // ru.telribex.driver.screen.workshiftscreen.orders.OrderListPresenter 
          return (T) new OrderListPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 35: // ru.telribex.driver.screen.workshiftscreen.orders.border.BorderPresenter 
          return (T) new BorderPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get(), new CurrentDriverRepository());

          case 36: // ru.telribex.driver.screen.workshiftscreen.orders.freeorders.FreeOrderListPresenter 
          return (T) new FreeOrderListPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.orderRepository());

          case 37: // ru.telribex.driver.screen.workshiftscreen.orders.ownorders.OwnOrderListPresenter 
          return (T) new OwnOrderListPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.orderRepository());

          case 38: // ru.telribex.driver.screen.workshiftscreen.orders.preorders.PreOrderListPresenter 
          // Mixes an activity-level WorkShiftRepository, built fresh on this call, with singleton
          // ProfileRepository and a per-call OrderRepository.
          return (T) new PreOrderListPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), activityCImpl.workShiftRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.orderRepository());

          case 39: // ru.telribex.driver.screen.workshiftscreen.parking.ParkingPresenter 
          return (T) new ParkingPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.workShiftRepository());

          case 40: // ru.telribex.driver.screen.workshiftscreen.photocontrol.PhotocontrolPresenter 
          return (T) new PhotocontrolPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 41: // ru.telribex.driver.screen.workshiftscreen.sos.sosbutton.SosButtonPresenter 
          return (T) new SosButtonPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.workShiftRepository());

          case 42: // ru.telribex.driver.screen.workshiftscreen.sos.soslist.SosListPresenter 
          // Uses the singleton PreferencesRepository, so changes that one presenter makes through
          // it are visible to the services and presenters that read the same instance.
          return (T) new SosListPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.preferencesRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.workShiftRepository());

          case 43: // ru.telribex.driver.screen.workshiftscreen.trips.TripListPresenter 
          return (T) new TripListPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.tripRepository());

          case 44: // ru.telribex.driver.screen.workshiftscreen.trips.active_trip.ActiveTripPresenter 
          return (T) new ActiveTripPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.preferencesRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.tripRepository());

          case 45: // ru.telribex.driver.screen.workshiftscreen.trips.trip_create.CreateTripPresenter 
          // Gathers repositories from all three component levels: GeoRepository from the fragment,
          // OrderRepository from the singleton helper and TripRepository from the activity, each a
          // new object.
          return (T) new CreateTripPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), fragmentCImpl.geoRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.tripRepository());

          case 46: // ru.telribex.driver.screen.workshiftscreen.trips.trip_info.TripInfoPresenter 
          return (T) new TripInfoPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.tripRepository());

          case 47: // ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.TripPassengersPresenter 
          return (T) new TripPassengersPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.tripRepository());

          case 48: // ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.dialog.PassengerCreatePresenter 
          return (T) new PassengerCreatePresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.tripRepository());

          case 49: // ru.telribex.driver.screen.workshiftscreen.trips.trip_passengers.tab.TripPassengersTabPresenter 
          // Same dependency shape as cases 47 and 48: Context, a new CurrentDriverRepository, the
          // shared ProfileRepository and a fresh TripRepository.
          return (T) new TripPassengersTabPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.tripRepository());

          // initialize assigns only ids 0 to 49, so reaching here means a SwitchingProvider was
          // created with an id that has no case; the AssertionError carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * A view component attached to an activity; it keeps its ancestors and declares no bindings of
   * its own.
   */
  private static final class ViewCImpl extends App_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Per-activity component. It owns eleven unscoped presenter providers for activities and three
   * helper methods that build repositories; fragment components reach those helpers through their
   * activityCImpl reference.
   */
  private static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    /**
     * Each presenter provider below has a fixed id from 0 to 10 and no caching, so an activity
     * that calls get() twice receives two presenters.
     */
    private Provider<DiagnosticsPresenter> diagnosticsPresenterProvider;

    private Provider<EntranceEditPresenter> entranceEditPresenterProvider;

    private Provider<BrowserPresenter> browserPresenterProvider;

    private Provider<OrderOfferPresenter> orderOfferPresenterProvider;

    private Provider<AdditionalOptionsPresenter> additionalOptionsPresenterProvider;

    private Provider<NotificationPresenter> notificationPresenterProvider;

    private Provider<OrderFilterPresenter> orderFilterPresenterProvider;

    private Provider<CarInspectionPresenter> carInspectionPresenterProvider;

    private Provider<WorkPresenter> workPresenterProvider;

    private Provider<WorkShiftPresenter> workShiftPresenterProvider;

    private Provider<FakeGpsPresenter> fakeGpsPresenterProvider;

    /**
     * The retained parent is stored and passed to every builder and provider this component
     * creates, so child fragment and view components stay linked to the same retained lifecycle.
     */
    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;

      initialize(activityParam);

    }

    /**
     * A new TaxiServiceRepository per call, wrapping the singleton ApiHelper; callers include
     * fragment cases 7 to 10 and activity cases 1 and 8.
     */
    private TaxiServiceRepository taxiServiceRepository() {
      return new TaxiServiceRepository(singletonCImpl.provideApiHelperProvider.get());
    }

    /**
     * Builds the same way as the singleton's workShiftRepository(): shared ApiHelper plus a new
     * CurrentDriverRepository, giving a separate object on each call.
     */
    private WorkShiftRepository workShiftRepository() {
      return new WorkShiftRepository(singletonCImpl.provideApiHelperProvider.get(), new CurrentDriverRepository());
    }

    /**
     * Receives a new ApiHelperImpl from the singleton helper rather than the memoized ApiHelper,
     * so each TripRepository wraps its own ApiHelperImpl, built over the shared GootaxApi and
     * GootaxGeoApi clients.
     */
    private TripRepository tripRepository() {
      return new TripRepository(singletonCImpl.apiHelperImpl());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Activity activityParam) {
      this.diagnosticsPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 0);
      this.entranceEditPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 1);
      this.browserPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 2);
      this.orderOfferPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 3);
      this.additionalOptionsPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 4);
      this.notificationPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 5);
      this.orderFilterPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 6);
      this.carInspectionPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 7);
      this.workPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 8);
      this.workShiftPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 9);
      this.fakeGpsPresenterProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, activityCImpl, 10);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds the view-model factory inputs on every call: the Application from the module, an
      // empty key set and a new ViewModelCBuilder. With no keys, none of the activity's view
      // models are routed to this component.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), Collections.<String>emptySet(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Set<String> getViewModelKeys() {
      // Empty because no view models are bound in this graph; Hilt therefore treats no ViewModel
      // class as component-provided.
      return Collections.<String>emptySet();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new ViewModelCBuilder per call, parented to this activity's retained component rather
      // than to the activity itself.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each call gives a new builder linked to this activity; fragment components made from it
      // share this activity's repository helper methods.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // A new view builder per call, linked to this activity and its ancestors.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Empty because BaseActivity has no injected fields; the method still has to exist to satisfy
     * the component interface.
     */
    @Override
    public void injectBaseActivity(BaseActivity baseActivity) {
    }

    @Override
    public void injectDiagnosticsActivity(DiagnosticsActivity diagnosticsActivity) {
      // Forwards to the private helper that sets the presenter provider for id 0.
      injectDiagnosticsActivity2(diagnosticsActivity);
    }

    /**
     * No fields to set for this activity, so the body is empty; RegistrationActivity below is
     * handled the same way.
     */
    @Override
    public void injectEntranceActivity(EntranceActivity entranceActivity) {
    }

    @Override
    public void injectRegistrationActivity(RegistrationActivity registrationActivity) {
    }

    @Override
    public void injectEntranceEditActivity(EntranceEditActivity entranceEditActivity) {
      injectEntranceEditActivity2(entranceEditActivity);
    }

    @Override
    public void injectBrowserActivity(BrowserActivity browserActivity) {
      injectBrowserActivity2(browserActivity);
    }

    @Override
    public void injectOrderOfferActivity(OrderOfferActivity orderOfferActivity) {
      injectOrderOfferActivity2(orderOfferActivity);
    }

    @Override
    public void injectAdditionalOptionsActivity(
        AdditionalOptionsActivity additionalOptionsActivity) {
      injectAdditionalOptionsActivity2(additionalOptionsActivity);
    }

    @Override
    public void injectNotificationActivity(NotificationActivity notificationActivity) {
      injectNotificationActivity2(notificationActivity);
    }

    @Override
    public void injectOrderFilterActivity(OrderFilterActivity orderFilterActivity) {
      injectOrderFilterActivity2(orderFilterActivity);
    }

    @Override
    public void injectCarInspectionActivity(CarInspectionActivity carInspectionActivity) {
      injectCarInspectionActivity2(carInspectionActivity);
    }

    @Override
    public void injectWorkActivity(WorkActivity workActivity) {
      injectWorkActivity2(workActivity);
    }

    @Override
    public void injectWorkShiftActivity(WorkShiftActivity workShiftActivity) {
      injectWorkShiftActivity2(workShiftActivity);
    }

    @Override
    public void injectFakeGpsActivity(FakeGpsActivity fakeGpsActivity) {
      injectFakeGpsActivity2(fakeGpsActivity);
    }

    private DiagnosticsActivity injectDiagnosticsActivity2(
        DiagnosticsActivity instance) {
      // The activity gets a provider, not a presenter, so presenter construction and its
      // dependency chain are deferred until the activity asks.
      DiagnosticsActivity_MembersInjector.injectPresenterProvider(instance, diagnosticsPresenterProvider);
      return instance;
    }

    private EntranceEditActivity injectEntranceEditActivity2(
        EntranceEditActivity instance) {
      EntranceEditActivity_MembersInjector.injectPresenterProvider(instance, entranceEditPresenterProvider);
      return instance;
    }

    private BrowserActivity injectBrowserActivity2(BrowserActivity instance) {
      BrowserActivity_MembersInjector.injectPresenterProvider(instance, browserPresenterProvider);
      return instance;
    }

    private OrderOfferActivity injectOrderOfferActivity2(OrderOfferActivity instance) {
      OrderOfferActivity_MembersInjector.injectPresenterProvider(instance, orderOfferPresenterProvider);
      return instance;
    }

    private AdditionalOptionsActivity injectAdditionalOptionsActivity2(
        AdditionalOptionsActivity instance) {
      AdditionalOptionsActivity_MembersInjector.injectPresenterProvider(instance, additionalOptionsPresenterProvider);
      return instance;
    }

    private NotificationActivity injectNotificationActivity2(
        NotificationActivity instance) {
      NotificationActivity_MembersInjector.injectPresenterProvider(instance, notificationPresenterProvider);
      return instance;
    }

    private OrderFilterActivity injectOrderFilterActivity2(OrderFilterActivity instance) {
      OrderFilterActivity_MembersInjector.injectPresenterProvider(instance, orderFilterPresenterProvider);
      return instance;
    }

    private CarInspectionActivity injectCarInspectionActivity2(
        CarInspectionActivity instance) {
      CarInspectionActivity_MembersInjector.injectPresenterProvider(instance, carInspectionPresenterProvider);
      return instance;
    }

    private WorkActivity injectWorkActivity2(WorkActivity instance) {
      WorkActivity_MembersInjector.injectPresenterProvider(instance, workPresenterProvider);
      return instance;
    }

    private WorkShiftActivity injectWorkShiftActivity2(WorkShiftActivity instance) {
      WorkShiftActivity_MembersInjector.injectPresenterProvider(instance, workShiftPresenterProvider);
      return instance;
    }

    private FakeGpsActivity injectFakeGpsActivity2(FakeGpsActivity instance) {
      FakeGpsActivity_MembersInjector.injectPresenterProvider(instance, fakeGpsPresenterProvider);
      return instance;
    }

    /**
     * Serves the activity-level presenter bindings, keyed by the id values 0 to 10 assigned in
     * initialize.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // ru.telribex.driver.screen.diagnostics.DiagnosticsPresenter 
          // Each DiagnosticsPresenter gets a new CurrentDriverRepository and the shared
          // PreferencesRepository and ProfileRepository.
          return (T) new DiagnosticsPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.preferencesRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get());

          case 1: // ru.telribex.driver.screen.entrancescreen.entranceedit.EntranceEditPresenter 
          // Pulls a fresh TaxiServiceRepository from the owning activity component alongside the
          // shared PreferencesRepository.
          return (T) new EntranceEditPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), activityCImpl.taxiServiceRepository(), new CurrentDriverRepository(), singletonCImpl.preferencesRepositoryProvider.get());

          case 2: // ru.telribex.driver.screen.income.webview.BrowserPresenter 
          return (T) new BrowserPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 3: // ru.telribex.driver.screen.orderofferscreen.OrderOfferPresenter 
          // Builds a new TariffCoefficientMapper and a new WorkShiftRepository for each presenter,
          // while ProfileRepository is the shared one.
          return (T) new OrderOfferPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get(), new TariffCoefficientMapper(), activityCImpl.workShiftRepository());

          case 4: // ru.telribex.driver.screen.other.additional_options.AdditionalOptionsPresenter 
          // Takes its dispatchers from static DispatcherModule calls made on each get(); the
          // mapper is a new ProfileAdditionalOptionsMapper per presenter.
          return (T) new AdditionalOptionsPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.profileRepositoryProvider.get(), new CurrentDriverRepository(), new ProfileAdditionalOptionsMapper(), DispatcherModule_ProvidesMainDispatcherFactory.providesMainDispatcher(), DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher());

          case 5: // ru.telribex.driver.screen.other.notifications.NotificationPresenter 
          return (T) new NotificationPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.preferencesRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get());

          case 6: // ru.telribex.driver.screen.other.order_filter_settings.OrderFilterPresenter 
          // Built like case 4 but with an OrderClassSettingsMapper; both use the same Context,
          // repository and dispatcher argument order.
          return (T) new OrderFilterPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.profileRepositoryProvider.get(), new CurrentDriverRepository(), new OrderClassSettingsMapper(), DispatcherModule_ProvidesMainDispatcherFactory.providesMainDispatcher(), DispatcherModule_ProvidesIoDispatcherFactory.providesIoDispatcher());

          case 7: // ru.telribex.driver.screen.photocontrol.CarInspectionPresenter 
          return (T) new CarInspectionPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 8: // ru.telribex.driver.screen.workscreen.WorkPresenter 
          return (T) new WorkPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.preferencesRepositoryProvider.get(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.taxiServiceRepository());

          case 9: // ru.telribex.driver.screen.workshiftscreen.WorkShiftPresenter 
          // The TextToSpeech and MediaPlayer come from singleton DoubleCheck providers, so every
          // WorkShiftPresenter across all activities receives the same two objects; on the first
          // call here they are created using the application Context. OrderRepository,
          // TripRepository and WorkShiftRepository are new per presenter.
          return (T) new WorkShiftPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.tripRepository(), activityCImpl.workShiftRepository(), singletonCImpl.provideTextToSpeechProvider.get(), singletonCImpl.provideMediaPlayerProvider.get());

          case 10: // ru.telribex.driver.screen.workshiftscreen.fakegps.FakeGpsPresenter 
          return (T) new FakeGpsPresenter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get(), activityCImpl.workShiftRepository());

          // Only ids 0 to 10 are assigned, so any other id ends here with an AssertionError naming
          // it.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * View-model component; it keeps its ancestors and exposes an empty view-model map.
   */
  private static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // No view models are bound, so every lookup by key in this map finds nothing.
      return Collections.<String, Provider<ViewModel>>emptyMap();
    }
  }

  /**
   * Retained component that lives across activity re-creation as managed by Hilt; it holds one
   * cached lifecycle object and creates activity components.
   */
  private static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Wrapped in DoubleCheck, so every call to getActivityRetainedLifecycle on this component
     * returns the same lifecycle object.
     */
    private Provider<ActivityRetainedLifecycle> lifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // DoubleCheck caches the first result and guards it with a lock, so concurrent first calls
      // still build one lifecycle.
      this.lifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each activity component built here shares this retained component, and so its lifecycle
      // object.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle through case 0 below; later calls return the cached
      // one.
      return lifecycleProvider.get();
    }

    /**
     * Only one binding exists at this level, id 0, served by the single case below.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Creates the retained lifecycle through the Hilt factory; the outer DoubleCheck makes
          // sure this runs at most once per retained component.
          return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

          // Any id other than 0 has no binding at this level and raises an AssertionError with
          // that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service component directly below the singleton; it has no providers of its own and sets
   * service fields straight from singleton bindings and helpers.
   */
  private static final class ServiceCImpl extends App_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      // The Service parameter is accepted but not stored; injection below uses only the singleton.
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectFirebaseListenerService(FirebaseListenerService firebaseListenerService) {
      injectFirebaseListenerService2(firebaseListenerService);
    }

    @Override
    public void injectMainService(MainService mainService) {
      injectMainService2(mainService);
    }

    /**
     * Sets three fields: a new CurrentDriverRepository, the shared PreferencesRepository and a new
     * WorkShiftRepository. If the PreferencesRepository was never requested before, this call
     * creates it.
     */
    private FirebaseListenerService injectFirebaseListenerService2(
        FirebaseListenerService instance) {
      FirebaseListenerService_MembersInjector.injectCurrentDriverRepository(instance, new CurrentDriverRepository());
      FirebaseListenerService_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.preferencesRepositoryProvider.get());
      FirebaseListenerService_MembersInjector.injectWorkShiftRepository(instance, singletonCImpl.workShiftRepository());
      return instance;
    }

    /**
     * Sets seven fields in order. The first profileRepositoryProvider.get() may build the whole
     * network chain (OkHttpClient, both API clients, ApiHelper, mappers); socket service and
     * taximeter then reuse those cached objects. OrderRepository and WorkShiftRepository are new
     * objects for this service.
     */
    private MainService injectMainService2(MainService instance) {
      MainService_MembersInjector.injectOrderRepository(instance, singletonCImpl.orderRepository());
      MainService_MembersInjector.injectProfileRepository(instance, singletonCImpl.profileRepositoryProvider.get());
      MainService_MembersInjector.injectWorkShiftRepository(instance, singletonCImpl.workShiftRepository());
      MainService_MembersInjector.injectPreferencesRepository(instance, singletonCImpl.preferencesRepositoryProvider.get());
      MainService_MembersInjector.injectCurrentDriverRepository(instance, new CurrentDriverRepository());
      // SocketService needs ProfileRepository, which the previous lines already forced into
      // existence, so here only the socket service itself is built on first use.
      MainService_MembersInjector.injectSocketService(instance, singletonCImpl.provideSocketServiceProvider.get());
      MainService_MembersInjector.injectTaximeter(instance, singletonCImpl.provideTaximeterProvider.get());
      return instance;
    }
  }

  /**
   * Root component. It stores the application context module, holds fourteen DoubleCheck-wrapped
   * singleton providers, and offers helper methods that build unscoped repositories for itself and
   * for its child components.
   */
  private static final class SingletonCImpl extends App_HiltComponents.SingletonC {
    /**
     * Source of both the Context and the Application used across the graph; it is set once in the
     * constructor and read by many switch cases.
     */
    private final ApplicationContextModule applicationContextModule;

    private final SingletonCImpl singletonCImpl = this;

    /**
     * The singleton provider fields below are assigned in initialize and read lazily by
     * SwitchingProvider cases, so they must all be assigned before any get(); the constructor
     * guarantees that by running initialize.
     */
    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<GootaxApi> provideGootaxApiProvider;

    private Provider<GootaxGeoApi> provideGootaxGeoApiProvider;

    private Provider<ApiHelper> provideApiHelperProvider;

    private Provider<DaggerWorkerFactory> workerFactoryProvider;

    private Provider<PreferencesRepository> preferencesRepositoryProvider;

    private Provider<ProfileCarMapper> provideProfileCarMapperProvider;

    private Provider<ProfileResponseToProfileMapper> provideProfileMapperProvider;

    private Provider<ProfileRepository> profileRepositoryProvider;

    /**
     * TextToSpeech and MediaPlayer are singletons here, so all users share one instance of each
     * for the life of the component.
     */
    private Provider<TextToSpeech> provideTextToSpeechProvider;

    private Provider<MediaPlayer> provideMediaPlayerProvider;

    private Provider<SocketService> provideSocketServiceProvider;

    private Provider<Taximeter> provideTaximeterProvider;

    private Provider<TotalCalculation> provideOrderCalculationProvider;

    /**
     * The module is stored before initialize, though providers read it only later, when get()
     * runs.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * A new AppPreferencesRepository per call, built from the application Context; used when
     * building the worker factory and the profile mapper.
     */
    private AppPreferencesRepository appPreferencesRepository() {
      return new AppPreferencesRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * A new ApiHelperImpl per call, built over the two cached API clients. Case 1 passes one of
     * these to NetworkModule to create the shared ApiHelper; TripRepository receives its own via
     * the activity component.
     */
    private ApiHelperImpl apiHelperImpl() {
      return new ApiHelperImpl(provideGootaxApiProvider.get(), provideGootaxGeoApiProvider.get());
    }

    /**
     * A new OrderRepository per call; all share the cached ApiHelper, so object identity differs
     * but the network layer is the same.
     */
    private OrderRepository orderRepository() {
      return new OrderRepository(provideApiHelperProvider.get());
    }

    /**
     * Same construction as the activity component's helper; used by services, the taximeter and
     * the order calculation.
     */
    private WorkShiftRepository workShiftRepository() {
      return new WorkShiftRepository(provideApiHelperProvider.get(), new CurrentDriverRepository());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Example of id routing: this field's get() reaches case 3, which builds the OkHttpClient
      // from the application Context; cases 2 and 4 then read this same cached client.
      this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 3));
      this.provideGootaxApiProvider = DoubleCheck.provider(new SwitchingProvider<GootaxApi>(singletonCImpl, 2));
      this.provideGootaxGeoApiProvider = DoubleCheck.provider(new SwitchingProvider<GootaxGeoApi>(singletonCImpl, 4));
      this.provideApiHelperProvider = DoubleCheck.provider(new SwitchingProvider<ApiHelper>(singletonCImpl, 1));
      this.workerFactoryProvider = DoubleCheck.provider(new SwitchingProvider<DaggerWorkerFactory>(singletonCImpl, 0));
      this.preferencesRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PreferencesRepository>(singletonCImpl, 5));
      this.provideProfileCarMapperProvider = DoubleCheck.provider(new SwitchingProvider<ProfileCarMapper>(singletonCImpl, 8));
      this.provideProfileMapperProvider = DoubleCheck.provider(new SwitchingProvider<ProfileResponseToProfileMapper>(singletonCImpl, 7));
      this.profileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ProfileRepository>(singletonCImpl, 6));
      this.provideTextToSpeechProvider = DoubleCheck.provider(new SwitchingProvider<TextToSpeech>(singletonCImpl, 9));
      this.provideMediaPlayerProvider = DoubleCheck.provider(new SwitchingProvider<MediaPlayer>(singletonCImpl, 10));
      this.provideSocketServiceProvider = DoubleCheck.provider(new SwitchingProvider<SocketService>(singletonCImpl, 11));
      this.provideTaximeterProvider = DoubleCheck.provider(new SwitchingProvider<Taximeter>(singletonCImpl, 12));
      this.provideOrderCalculationProvider = DoubleCheck.provider(new SwitchingProvider<TotalCalculation>(singletonCImpl, 13));
    }

    @Override
    public void injectApp(App app) {
      injectApp2(app);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // No Boolean flag is contributed to this set, so callers get an empty set on each call.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new retained-component builder per call; each retained component created from it gets
      // its own lifecycle object.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // Each call gives a new service builder tied to this singleton, so every service sees the
      // same singleton instances.
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * The first workerFactoryProvider.get() runs case 0, which builds an AppPreferencesRepository
     * and an OrderRepository; that in turn triggers ApiHelper, both API clients and the
     * OkHttpClient, since they are not yet cached.
     */
    private App injectApp2(App instance) {
      App_MembersInjector.injectWorkerFactory(instance, workerFactoryProvider.get());
      return instance;
    }

    /**
     * Serves the fourteen singleton bindings through one switch keyed by the id values 0 to 13;
     * callers always reach it through the DoubleCheck wrappers set up in initialize.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Cases may call other singleton providers, so one get() can create a chain of objects;
        // each link is cached by its own DoubleCheck, so repeat calls return the stored objects.
        switch (id) {
          case 0: // ru.telribex.driver.data.workers.factory.DaggerWorkerFactory 
          // The worker factory gets a new CurrentDriverRepository, a new AppPreferencesRepository
          // and a new OrderRepository; only the ApiHelper inside the OrderRepository is shared.
          return (T) WorkShiftModule_WorkerFactoryFactory.workerFactory(new CurrentDriverRepository(), singletonCImpl.appPreferencesRepository(), singletonCImpl.orderRepository());

          case 1: // ru.telribex.driver.data.network.apis.ApiHelper 
          // Converts a new ApiHelperImpl into the ApiHelper binding; because of DoubleCheck this
          // happens once, and that single ApiHelper backs every repository built by the helper
          // methods.
          return (T) NetworkModule_ProvideApiHelperFactory.provideApiHelper(singletonCImpl.apiHelperImpl());

          case 2: // ru.telribex.driver.data.network.apis.GootaxApi 
          // Both API clients are built from provideOkHttpClientProvider, so they share one cached
          // OkHttpClient instance.
          return (T) NetworkModule_ProvideGootaxApiFactory.provideGootaxApi(singletonCImpl.provideOkHttpClientProvider.get());

          case 3: // okhttp3.OkHttpClient 
          // The only network case that needs a Context; it is read from the stored module when the
          // client is first requested.
          return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // ru.telribex.driver.data.network.apis.GootaxGeoApi 
          return (T) NetworkModule_ProvideGootaxGeoApiFactory.provideGootaxGeoApi(singletonCImpl.provideOkHttpClientProvider.get());

          case 5: // ru.telribex.driver.data.repositories.PreferencesRepository 
          // Has no dependencies; the DoubleCheck wrapper gives every user the same
          // PreferencesRepository object.
          return (T) new PreferencesRepository();

          case 6: // ru.telribex.driver.data.repositories.ProfileRepository 
          // Example of a first call: id 6 asks for ApiHelper (id 1), which builds ApiHelperImpl,
          // needing GootaxApi (id 2) and thus OkHttpClient (id 3), then GootaxGeoApi (id 4) using
          // the cached client. Next comes PreferencesRepository (id 5), then the profile mapper
          // (id 7), which needs ProfileCarMapper (id 8). Later calls return the cached repository.
          return (T) new ProfileRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideApiHelperProvider.get(), new CurrentDriverRepository(), singletonCImpl.preferencesRepositoryProvider.get(), singletonCImpl.provideProfileMapperProvider.get());

          case 7: // ru.telribex.driver.data.network.mappers.profile.ProfileResponseToProfileMapper 
          // Combines the shared PreferencesRepository and ProfileCarMapper with a new
          // CurrentDriverRepository and a new AppPreferencesRepository; the finished mapper is
          // cached and handed to ProfileRepository.
          return (T) MappersModule_ProvideProfileMapperFactory.provideProfileMapper(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.preferencesRepositoryProvider.get(), new CurrentDriverRepository(), singletonCImpl.appPreferencesRepository(), singletonCImpl.provideProfileCarMapperProvider.get());

          case 8: // ru.telribex.driver.data.network.mappers.profile.ProfileCarMapper 
          // Takes no arguments; cached so ProfileResponseToProfileMapper and any other caller
          // share one instance.
          return (T) MappersModule_ProvideProfileCarMapperFactory.provideProfileCarMapper();

          case 9: // android.speech.tts.TextToSpeech 
          // Created with the application Context on first request; DoubleCheck keeps that one
          // TextToSpeech for every WorkShiftPresenter.
          return (T) WorkShiftModule_ProvideTextToSpeechFactory.provideTextToSpeech(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 10: // android.media.MediaPlayer 
          // Built by WorkShiftModule with no inputs; the cached MediaPlayer is shared by every
          // WorkShiftPresenter.
          return (T) WorkShiftModule_ProvideMediaPlayerFactory.provideMediaPlayer();

          case 11: // ru.telribex.driver.data.network.socket.SocketService 
          // Depends on ProfileRepository, so requesting the socket service first also builds the
          // profile chain described at case 6.
          return (T) NetworkModule_ProvideSocketServiceFactory.provideSocketService(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.profileRepositoryProvider.get());

          case 12: // ru.telribex.driver.utils.business_utils.Taximeter 
          // Receives a new OrderRepository and a new WorkShiftRepository when first built; those
          // two objects then live inside the cached Taximeter and are not shared with other users.
          return (T) BusinessModule_ProvideTaximeterFactory.provideTaximeter(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.orderRepository(), singletonCImpl.workShiftRepository());

          case 13: // ru.telribex.driver.utils.business_utils.TotalCalculation 
          // Like the taximeter, it keeps its own OrderRepository and WorkShiftRepository from the
          // first build, while ProfileRepository is the shared singleton.
          return (T) BusinessModule_ProvideOrderCalculationFactory.provideOrderCalculation(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), new CurrentDriverRepository(), singletonCImpl.orderRepository(), singletonCImpl.profileRepositoryProvider.get(), singletonCImpl.workShiftRepository());

          // Only ids 0 to 13 are assigned in initialize; any other value is reported through an
          // AssertionError carrying the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
