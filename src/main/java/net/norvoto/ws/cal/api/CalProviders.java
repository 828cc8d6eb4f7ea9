package net.norvoto.ws.cal.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.norvoto.ws.system.Log;

/**
 * Registry collecting external calendar event contributions. Providers may dynamically be
 * registered and unregistered.
 */
public final class CalProviders {

    private static final CalProviders INSTANCE = new CalProviders();

    private final Map<String, CalEventProvider> providers = new LinkedHashMap<>();

    /**
     * @return singleton facade instance.
     */
    public static CalProviders getInstance() {
        return INSTANCE;
    }

    /**
     * Register a provider. If another provider with the same
     * {@link CalEventProvider#getProviderKey()} is already registered it is silently replaced.
     *
     * @param provider the provider. Must not be {@code null}.
     */
    public void registerProvider(CalEventProvider provider) {
        // A null key could not be looked up later, so such providers are rejected with a log entry
        // instead of an exception.
        if (provider == null || provider.getProviderKey() == null) {
            Log.error("Register calendar event provider: provider or provider key is null.");
            return;
        }
        // A later registration with the same key replaces the earlier provider but keeps its
        // original position in the iteration order.
        providers.put(provider.getProviderKey(), provider);
    }

    /**
     * Unregister the provider with the given key.
     *
     * @param providerKey the key; may be {@code null}.
     */
    public void unregisterProvider(String providerKey) {
        providers.remove(providerKey);
    }

    /**
     * @return all currently registered providers in registration order.
     */
    public Collection<CalEventProvider> getProviders() {
        // Returns a copy, so callers may iterate while providers are registered or unregistered.
        return new ArrayList<>(providers.values());
    }

    /**
     * @param providerKey the key.
     *
     * @return the registered provider or {@code null}.
     */
    public CalEventProvider getProvider(String providerKey) {
        // Guards the lookup so a null key always yields null rather than depending on the map's
        // null handling.
        return providerKey == null ? null : providers.get(providerKey);
    }

    /**
     * Collect all events from all providers for the given range.
     *
     * @param from Range start.
     * @param to   Range end.
     *
     * @return List of {@link ProvidedEvent} (provider key + event) pairs.
     */
    public List<ProvidedEvent> getEvents(Date from, Date to) {
        List<ProvidedEvent> result = new ArrayList<>();
        // Providers are asked in registration order, so the result is grouped by provider in that
        // order.
        for (CalEventProvider provider : providers.values()) {
            // A failing provider is logged and skipped, so one broken contribution never hides the
            // events of the others.
            try {
                Collection<CalExternalEvent> events = provider.getEvents(from, to);
                // A null collection from a provider counts as no events.
                if (events != null) {
                    for (CalExternalEvent event : events) {
                        // Each event is paired with its provider key so that opening it later can
                        // be routed back to the same provider.
                        result.add(new ProvidedEvent(provider.getProviderKey(), event));
                    }
                }
            } catch (Exception e) {
                Log.error("Get events from calendar provider '" + provider.getProviderKey() + "'.", e);
            }
        }
        return result;
    }

    /**
     * Forward the open request to the provider of the given event.
     *
     * @param providerKey the provider key.
     * @param sourceId    the source id.
     */
    public void openEvent(String providerKey, String sourceId) {
        // The provider may have been unregistered since the event was collected, in which case the
        // request is only logged.
        CalEventProvider provider = getProvider(providerKey);
        if (provider == null) {
            Log.error("Open calendar event: unknown provider '" + providerKey + "'.");
            return;
        }
        // Exceptions from the provider are logged rather than propagated to the caller.
        try {
            provider.openEvent(sourceId);
        } catch (Exception e) {
            Log.error("Open event '" + sourceId + "' of calendar provider '" + providerKey + "'.", e);
        }
    }

    /**
     * Container of a provided event and the key of the provider that delivered it.
     *
     */
    public static final class ProvidedEvent {

        private final String providerKey;

        private final CalExternalEvent event;

        /**
         * Constructor.
         *
         * @param providerKey the provider key.
         * @param event       the event.
         */
        public ProvidedEvent(String providerKey, CalExternalEvent event) {
            this.providerKey = providerKey;
            this.event = event;
        }

        public String getProviderKey() {
            return providerKey;
        }

        public CalExternalEvent getEvent() {
            return event;
        }
    }

    private CalProviders() {}
}
