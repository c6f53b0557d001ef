/*
 * Supplies the CryptoProvider used across the program, such as the randomness for DhKeyExchange.
 * getProvider initializes on first use with a default provider built from lookupStrings.
 * initialize may be called before that or later to swap in another provider, and it replaces the
 * held instance each time. The default provider is cached once created and reused by later
 * initialize(null) calls.
 */
package app.provider;

public class ProviderHolder {
    /**
     * Cached default, built lazily by loadDefaultProvider and reused while it is non-null.
     */
    private static CryptoProvider defaultProvider;

    private static String[] lookupStrings;
    // decodes the XOR-masked lookup strings
    static
    {
        String[] __lookupStrings = new String[2];
        String s = "";
        char[] data = s.toCharArray();
        int k = data.length;
        for (int i = 0; k > i; i++) {
            int l;
            switch (i % 5) {
            default:
              l = 41;
              break;
            case 0: 
              l = 92;
              break;
            case 1: 
              l = 109;
              break;
            case 2: 
              l = 96;
              break;
            case 3: 
              l = 61;
            }
            data[i] = ((char)(data[i] ^ l));
        }
        String result = new String(data);
        __lookupStrings[0] = result.intern();
        s = "";
        data = s.toCharArray();
        k = data.length;
        for (int i = 0; k > i; i++) {
            int l;
            switch (i % 5) {
            default: 
              l = 41;
              break;
            case 0: 
              l = 92;
              break;
            case 1: 
              l = 109;
              break;
            case 2: 
              l = 96;
              break;
            case 3: 
              l = 61;
            }
            data[i] = ((char)(data[i] ^ l));
        }
        result = new String(data);
        __lookupStrings[1] = result.intern();
        lookupStrings = __lookupStrings;
    }

    private CryptoProvider provider;
    private static ProviderHolder instance;

    public static void initialize(CryptoProvider aProvider) {
        if (aProvider == null) {
            if (defaultProvider == null) {
                loadDefaultProvider();
            }
            // Passing null switches back to the cached default, even after another provider was
            // set.
            instance = new ProviderHolder(defaultProvider);
        } else {
            instance = new ProviderHolder(aProvider);
        }
    }

    public static CryptoProvider getProvider() {
        // if not initialize yet - then use default
        if (instance == null)
            initialize(null);
        // Calling this before any initialize has the same effect as initialize(null).
        return instance.currentProvider();
    }

    private static void loadDefaultProvider() {
        defaultProvider = CryptoProvider.create(lookupStrings);
    }

    // private constructor 
    private ProviderHolder(CryptoProvider aProvider) {
        // Falls back to the static default when given null.
        if (aProvider != null)
            provider = aProvider;
        else
            provider = defaultProvider;
    }

    public CryptoProvider currentProvider() {
        return provider;
    }
}
