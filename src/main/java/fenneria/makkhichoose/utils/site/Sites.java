/*
 * Maps each supported shop to a two-letter code, a display name, a key, an optional logo resource
 * and an optional home URL, and holds the per-shop logic for reading product data out of a page
 * shown in a WebView. A caller hands the current WebViewActivity and WebView to scrapeProductPage.
 * The constant checks the URL with isProductPage, marks the activity as searching, and then does
 * one of two things: it runs its extractors, each sending one JavaScript snippet through
 * JsEvaluator, or it reads one value with JsEvaluator.evaluateDelayed and passes that to a
 * NetworkCalls loader. Constants whose isProductPage returns false never get past that check. The
 * static helpers turn a product URL into a tagged affiliate link keyed by the same two-letter
 * codes that the constants carry.
 */
package fenneria.makkhichoose.utils.site;

import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import fenneria.makkhichoose.R;
import fenneria.makkhichoose.network.NetworkCalls;
import fenneria.makkhichoose.ui.activity.WebViewActivity;
import fenneria.makkhichoose.utils.DebugLog;
import fenneria.makkhichoose.webjs.JsEvaluator;

/**
 * Every extractor passes a fixed number to JsEvaluator: 1 from extractId, 2 from extractTitle, 3
 * from extractPrice, 4 from extractImage and 5 from extractAvailability, and the evaluateDelayed
 * calls also use 1. A new constant should keep that numbering. Constants built with the
 * three-argument constructor get -1 as logo and null as home URL.
 */
public enum Sites {

    /**
     * Five-argument constant with code "az". It is one of the two constants here whose
     * availability comes from a page script rather than a fixed value.
     */
    AMAZON("az", "Amazon", "amazon", R.drawable.logo_amazon, "http://www.amazon.in/") {
        // The try branch reads a data-a-state script, takes the first match of the regex and drops
        // its first four characters, which are the matched prefix. For example, text containing
        // 0":"B01XYZ9 gives the match 0":"B01XYZ9 and then B01XYZ9. If the script element is
        // missing, querySelector returns null and reading .text throws, so the catch branch reads
        // the value attribute of the asin input.
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // The catch branch also runs when the script exists but has no match, because then
            // match returns null and indexing it throws.
            JsEvaluator.evaluate(activity, webView, "try{\n\tdocument.querySelector(\"script[data-a-state='{\\\"key\\\":\\\"mobile-twister-dims-to-asin-list\\\"}']\").text.match(/0\":\"[A-Z|0-9]+/g)[0].slice(4);\n}\ncatch(err){\n\tdocument.querySelector(\"input[name='asin']\").getAttribute('value');\n}", 1);
        }

        // Prefers the h1 title's textContent, trimmed. When that element is absent, the catch
        // branch returns the span title's innerText, which is not trimmed.
        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "try{\n\tdocument.querySelector(\"h1[id='title']\").textContent.trim();}\ncatch(err){\n\tdocument.querySelector(\"span[id='title']\").innerText;\n}", 2);
        }

        // Any currency sign or spaces inside the span stay in the result. The replace touches
        // commas only.
        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Every comma goes: "1,24,999" becomes "124999".
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[class='buyingPrice']\").innerText.replace(/,/g,\"\");", 3);
        }

        // The src property gives the resolved absolute address, even when the img attribute is
        // relative.
        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"img[id='main-image']\").src;", 4);
        }

        // This method reports stock through JsEvaluator with number 5. Most other constants
        // instead call onProcessOutOfStock(false) directly.
        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Yields true, out of stock, when the lower-cased availability text contains "unavailable".
            // If the div is missing the script throws instead of yielding false.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[id='availability']\").innerText.trim().toLowerCase().indexOf(\"unavailable\")!==-1", 5);
        }

        // setSearching runs before any script is issued. The five extractors then fire in the
        // order id, title, price, image, availability. On a URL that isProductPage rejects,
        // nothing runs, not even the log line.
        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("/gp/aw/d/") || webView.getUrl().contains("/dp/");
        }
    },
    /**
     * Five-argument constant with code "fk". Its scrape uses evaluateDelayed plus a network loader
     * rather than its own extractors.
     */
    FLIPKART("fk", "Flipkart", "flipkart", R.drawable.logo_flipkart, "http://www.flipkart.com/") {
        // The regex takes the word characters after pid= in the query string. For example,
        // ?pid=MOBX12AB&lid=9 gives MOBX12AB. A query without pid= makes match return null, and
        // indexing it throws.
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "window.location.search.match(/pid=(\\w+)/)[1]", 1);
        }

        // Parses the jsonLD script element's text as JSON and reads name. Title, price and image
        // each re-parse the same element on their own call.
        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "JSON.parse(document.querySelector(\"script[id='jsonLD']\").text).name", 2);
        }

        // Reads offers.price from the parsed JSON. Whatever JSON type it holds, number or string,
        // is what the script yields.
        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "JSON.parse(document.querySelector(\"script[id='jsonLD']\").text).offers.price", 3);
        }

        // Yields the image member of the JSON as it stands. If it is an array, the result is the
        // array, not one address.
        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "JSON.parse(document.querySelector(\"script[id='jsonLD']\").text).image", 4);
        }

        // Left empty, so this constant never reports stock state.
        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        // None of the extract methods above is called on this path. Only the pid from the query
        // string is read in the page, and the rest of the details come from NetworkCalls.
        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                // Uses the same pid regex as extractId, but through the delayed call with a
                // callback, so the id is available in Java before the network load starts.
                JsEvaluator.evaluateDelayed(activity, webView, "window.location.search.match(/pid=(\\w+)/)[1]", new JsEvaluator.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        // The script result is passed on unchanged as the product id, together
                        // with the activity that made the request.
                        NetworkCalls.loadFlipkartDetails(result, activity);
                    }
                }, 1);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("/p/");
        }
    },
    /**
     * Three-argument constant with code "ab", so it has no logo and a null home URL.
     * getAffiliateUrl therefore returns null for it.
     */
    ABOF("ab", "Abof", "abof") {
        // Reads the content attribute of the pageId meta tag. If the tag exists without that
        // attribute, getAttribute yields null rather than throwing.
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[name='pageId']\").getAttribute('content')", 1);
        }

        // Captures the text between "buy " and " online" in the document title, ignoring case. The
        // greedy .+ runs to the last " online". For example, "Buy Red Cotton Shirt Online | Shop"
        // gives "Red Cotton Shirt". A title without both words makes exec return null, and
        // indexing it throws.
        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "/(buy )(.+)( online)/gi.exec(document.querySelector(\"title\").text)[2]", 2);
        }

        // Empty, like image and availability below, so a scrape of this constant yields only id
        // and title.
        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        // The empty price, image and availability calls still run in sequence but send nothing to
        // the page.
        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        // Matches any URL containing "/product/".
        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("/product/");
        }
    },
    /**
     * Five-argument constant with code "bw". It scrapes all five fields, and availability is
     * always reported as in stock.
     */
    BEWAKOOF("bw", "Bewakoof", "bewakoof", R.drawable.logo_bewakoof, "https://www.bewakoof.com/") {
        // Reads the value attribute of the pid input.
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[name='pid']\").getAttribute('value')", 1);
        }

        // Reads the content of the itemprop name meta tag, not visible text.
        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[itemprop='name']\").getAttribute(\"content\")", 2);
        }

        // Yields the price span's trimmed text as shown, with any currency sign or commas kept.
        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[class='price']\").innerText.trim()", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"img[data-slick-index='0']\").src.replace(\"t96\",\"t540\")", 4);
        }

        // No page lookup happens. Stock is always reported as false through the activity.
        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        // Same "/p/" substring rule as the "fk" constant.
        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("/p/");
        }
    },
    /**
     * Five-argument constant with code "ch". All five extract methods are empty, and its scrape
     * relies on evaluateDelayed and a network loader.
     */
    CHUMBAK("ch", "Chumbak", "chumbak", R.drawable.logo_chumbak, "https://www.chumbak.com/") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        // Only the path is read from the page. The details are then requested through
        // NetworkCalls.
        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                // Drops the leading slash of the path. For example, /abcd/red-mug gives
                // abcd/red-mug, and any query string is not included.
                JsEvaluator.evaluateDelayed(activity, webView, "window.location.pathname.slice(1)", new JsEvaluator.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        // The path text is handed over unchanged as the lookup value.
                        NetworkCalls.loadChumbakDetails(result, activity);
                    }
                }, 1);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)/\\w{4}/(.*)");
        }
    },
    /**
     * Five-argument constant with code "ci". Availability is left empty, so only four fields are
     * scraped.
     */
    CILORY("ci", "Cilory", "cilory", R.drawable.logo_cilory, "https://www.cilory.com/") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "window.location.href.match(/\\d+/g)[0]", 1);
        }

        // Splits the page title on "|" and keeps the trimmed first part. For example, "Blue Shirt
        // | Store" gives "Blue Shirt". A title with no "|" is returned whole, trimmed.
        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"title\").text.split(\"|\")[0].trim()", 2);
        }

        // Yields the price span's innerText as shown.
        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[itemprop='price']\").innerText", 3);
        }

        // Reads the src of the first img with itemprop image.
        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"img[itemprop='image']\").src", 4);
        }

        // Empty, so stock is never reported for this constant.
        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)/(.*)/\\d{3,}(.*)");
        }
    },
    /**
     * Five-argument constant with code "cv".
     */
    CRAFTSVILLA("cv", "Craftsvilla", "craftsvilla", R.drawable.logo_craftsvilla, "http://www.craftsvilla.com/") {
        // Reads the value attribute of the prodid input.
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[id='prodid']\").getAttribute('value')", 1);
        }

        // Uses the first h1 on the page, trimmed, whatever its class.
        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"h1\").textContent.trim()", 2);
        }

        // substring(2) drops the first two characters of the offer price text and leaves any
        // commas in place. For example, "AB1299" gives "1299".
        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[class='pdp-offer-price']\").innerText.substring(2)", 3);
        }

        // Reads the src of the first img with itemprop image.
        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"img[itemprop='image']\").src", 4);
        }

        // Stock is always reported as false.
        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)/shop/(.*)/\\d+");
        }
    },
    /**
     * Five-argument constant with code "cy".
     */
    CHEMISTRYINDIA("cy", "ChemistryIndia", "chemistryindia", R.drawable.logo_chemistry, "http://www.chemistryindia.com/") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads the value attribute of the productColorID input.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[name='productColorID']\").getAttribute('value')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the first h1's textContent without trimming, so surrounding whitespace is kept.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"h1\").textContent", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // substring(4) drops the first four characters of the new-price text. Commas are not
            // removed.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[class='new-price']\").innerText.substring(4)", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the zoomPad div. If that div is missing, querySelector on
            // null throws.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='zoomPad']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        // Matches any URL containing "/product/", the same rule as "ab" and "sd".
        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("/product/");
        }
    },
    /**
     * Five-argument constant with code "ja". Its price and image come from Open Graph meta tags.
     */
    JABONG("ja", "Jabong", "jabong", R.drawable.logo_jabong, "http://www.jabong.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads the value attribute of the input named p.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[name='p']\").getAttribute('value')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Keeps og:title up to its first hyphen, untrimmed. For example, "Blue Tee - Brand"
            // gives "Blue Tee " with the trailing space, and a name that itself holds a hyphen is
            // cut at that hyphen.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:title']\").getAttribute('content').split(\"-\")[0]", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Yields the og:price:amount content as written in the tag.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:price:amount']\").getAttribute('content')", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Replaces only the first "xxs" in the image address with "s". An address without
            // "xxs" is unchanged.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:image']\").getAttribute('content').replace(\"xxs\",\"s\")", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)-\\d+.html(.*)");
        }
    },
    /**
     * Five-argument constant with code "kv".
     */
    KOOVS("kv", "Koovs", "koovs", R.drawable.logo_koovs, "http://www.koovs.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads the id attribute of the first checkbox input on the page.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[type='checkbox']\").getAttribute('id')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Scans the script elements for one whose text contains window.__INITIAL. It drops the
            // first 27 characters of the trimmed text and parses the rest as JSON, then joins
            // brandName and productName with a space. If no script matches, it yields an empty
            // string. If the remainder is not valid JSON, the function throws.
            JsEvaluator.evaluate(activity, webView, "function getPid(){\n\tvar len = document.querySelectorAll(\"script\").length\n    for(i=0;i<len;i++){\n    \tif(document.querySelectorAll(\"script\")[i].innerText.search(\"window.__INITIAL\")>-1){\n        \tvar json = JSON.parse(document.querySelectorAll(\"script\")[i].innerText.trim().slice(27));\n            return json.productPage.productData.brandName + \" \" + json.productPage.productData.productName\n        }\n    }\n    \n    return \"\"\n}getPid()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Yields the og:price:amount content as written.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:price:amount']\").getAttribute('content')", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Same first-"xxs"-to-"s" replace as the "ja" constant.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:image']\").getAttribute('content').replace(\"xxs\",\"s\")", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            // The URL must end with skuid= followed by digits. For example, ...?skuid=12345
            // matches, but ...?skuid=12345&x=1 does not, because matches() covers the whole
            // string.
            return webView.getUrl().matches("(.*)skuid=\\d+");
        }
    },
    /**
     * Five-argument constant with code "lr".
     */
    LIMEROAD("lr", "LimeRoad", "limeroad", R.drawable.logo_limeroad, "http://www.limeroad.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "window.location.href.match(/-p\\d+/)[0].slice(2)", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the first h1's innerText, trimmed.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"h1\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Yields the text of the span whose class attribute is exactly "sell".
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[class='sell']\").innerText", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the imgH div.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[id='imgH']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)-p\\d+(.*)");
        }
    },
    /**
     * Five-argument constant with code "my".
     */
    MYNTRA("my", "Myntra", "myntra", R.drawable.logo_myntra, "http://www.myntra.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Takes the first slash followed by digits in the path and drops the slash. For
            // example, /tshirts/brand/tee/1234567/buy gives 1234567.
            JsEvaluator.evaluate(activity, webView, "window.location.pathname.match(/\\/\\d+/)[0].slice(1)", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Tries the pdp-title heading first and falls back to the product-title heading only
            // when the first lookup throws. Neither is trimmed.
            JsEvaluator.evaluate(activity, webView, "try{\n\tdocument.querySelector(\"h1[class='pdp-title']\").innerText;\n}\ncatch(err){\n\tdocument.querySelector(\"h1[class='product-title']\").innerText;\n}", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Yields the price span's innerText as shown.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[class='price']\").innerText", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the pdp-main-container div.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='pdp-main-container']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)/\\d{4,}(.*)");
        }
    },
    /**
     * Five-argument constant with code "pt". Like "fk" and "ch", its extract methods are empty and
     * its scrape goes through a network loader.
     */
    PAYTM("pt", "Paytm", "paytmmall", R.drawable.logo_paytm, "https://paytmmall.com/") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                // Drops the last four characters of the path and then its leading slash. For
                // example, /red-shirt-pdp becomes /red-shirt and then red-shirt. This relies on
                // the path ending in those four characters.
                JsEvaluator.evaluateDelayed(activity, webView, "window.location.pathname.substring(0,window.location.pathname.length-4).slice(1)", new JsEvaluator.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        // The trimmed path text is passed unchanged as the lookup value.
                        NetworkCalls.loadPaytmDetails(result, activity);
                    }
                }, 1);
            }
        }

        // Any URL containing "-pdp" counts as a product page.
        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("-pdp");
        }
    },
    /**
     * Five-argument constant with code "sd".
     */
    SNAPDEAL("sd", "Snapdeal", "snapdeal", R.drawable.logo_snapdeal, "http://www.snapdeal.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Same first-slash-plus-digits rule as the "my" constant. For example,
            // /product/red-shoe/62345 gives 62345, because "/product" starts with a letter and is
            // skipped.
            JsEvaluator.evaluate(activity, webView, "window.location.pathname.match(/\\/\\d+/)[0].slice(1)", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // The class selector must equal "product-title pdName" exactly, in that order.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='product-title pdName']\").innerText", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Yields the sdPrice span's text, trimmed.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[id='sdPrice']\").innerText.trim()", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the rSlider list.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"ul[id='rSlider']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        // Matches any URL containing "/product/".
        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("/product/");
        }
    },
    /**
     * Three-argument constant with code "sc", so it has no logo and a null home URL.
     */
    SHOPCLUES("sc", "ShopClues", "shopclues") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        // Runs both extractors on every page, with no isProductPage check. Both are empty, so no
        // script is sent and setSearching is never called.
        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            extractId(activity, webView);
            extractTitle(activity, webView);
        }

        // This rule is defined, but the scrape above does not consult it.
        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("/product/");
        }
    },
    /**
     * Five-argument constant with code "tc".
     */
    TATACLIQ("tc", "Tata Cliq", "tatacliq", R.drawable.logo_tatacliq, "http://www.tatacliq.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Removes the first "MP", in either case, from the product code. For example,
            // "mp1234567" gives "1234567".
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[name='productCodeMSD']\").getAttribute('value').replace(/MP/i,\"\")", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the textContent of the first list item whose class is exactly "active".
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"li[class='active']\").textContent", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Reads the live value property of the input, not its value attribute, so a value set
            // later by page script is what is returned.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[id='product_list_price']\").value", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the addiImageTab0 div.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[id='addiImageTab0']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)/p-mp\\d{4,}(.*)");
        }
    },
    /**
     * Five-argument constant with code "rn".
     */
    RAYMONDNEXT("rn", "Raymond Next", "raymondnext", R.drawable.logo_raymondnext, "http://www.raymondnext.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads the data-product attribute of the first div that carries one.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[data-product]\").getAttribute('data-product')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the trimmed innerText of the h2 with itemprop name.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"h2[itemprop='name']\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Removes every comma of the amount.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:price:amount']\").getAttribute('content').replace(/,/g,\"\")", 3);
        }

        // Reads the src of the product-featured-image img.
        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"img[id='product-featured-image']\").src", 4);
        }

        // Stock is always reported as false.
        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        // The URL is lower-cased before the test, so /Products/ and /PRODUCTS/ also match.
        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().toLowerCase().contains("/products/");
        }
    },
    /**
     * Five-argument constant with code "fi". Its page scripts are the same as those of the "bi"
     * constant.
     */
    FABINDIA("fi", "Fabindia", "fabindia", R.drawable.logo_fabindia, "http://www.fabindia.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads data-pid from the div whose class is exactly productdetail_container.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='productdetail_container']\").getAttribute('data-pid')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the og:title content as it stands.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:title']\").getAttribute('content')", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Reads the sp_amt span inside the price span, trims it, and removes every
            // comma.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[itemprop='price']\").querySelector(\"span[class='sp_amt']\").innerText.trim().replace(/,/g,\"\")", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Reads the src of the first img with itemprop image.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"img[itemprop='image']\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)/pid-\\d{4,}(.*)");
        }
    },
    /**
     * Five-argument constant with code "vo". Its id and title each try three sources in turn.
     */
    VOONIK("vo", "Voonik", "voonik", R.drawable.logo_voonik, "http://www.voonik.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Tries the mpn member of the JSON-LD script first, then the retailer_item_id meta
            // content, then the code div's trimmed text minus its first five characters. A step
            // falls through only when it throws. For example, JSON without mpn makes toString on
            // undefined throw, so the meta tag is tried next.
            JsEvaluator.evaluate(activity, webView, "try{\n\tJSON.parse(document.querySelector(\"script[type='application/ld+json']\").innerText).mpn.toString();\n}\ncatch(err){\n\ttry{\n\t\tdocument.querySelector(\"meta[property='product:retailer_item_id']\").getAttribute('content');\n\t}\n\tcatch(err){\n\t\tdocument.querySelector(\"div[id='code']\").innerText.trim().slice(5);\n\t}\n}", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Same three-step fallback as extractId. JSON that parses but lacks name yields
            // undefined without throwing, so the later sources are not tried in that case.
            JsEvaluator.evaluate(activity, webView, "try{\n\tJSON.parse(document.querySelector(\"script[type='application/ld+json']\").innerText).name\n}\ncatch(err){\n\ttry{\n\t\tdocument.querySelector(\"div[id='pdp_desc']\").innerText.trim();\n\t}\n\tcatch(err){\n\t\tdocument.querySelector(\"p[id='pdp_title']\").innerText.trim();\n\t}\n}", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // offertext is matched as an element name, not a class. If the first h2 has such a
            // descendant, the first span's text is used; otherwise the second span's text is used.
            // Both cases drop three leading characters and keep commas.
            JsEvaluator.evaluate(activity, webView, "if(document.querySelector(\"h2\").querySelector(\"offertext\")){\n  document.querySelector(\"h2\").querySelector(\"span\").innerText.substring(3);\n}else{\n  document.querySelector(\"h2\").querySelectorAll(\"span\")[1].innerText.substring(3);\n}", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the item_0 div.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[id='item_0']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            // The URL must contain "/recommendations/".
            return webView.getUrl().matches("(.*)/recommendations/(.*)");
        }
    },
    /**
     * Five-argument constant with code "bi". Its extractors repeat the "fi" scripts, and only the
     * product-page rule differs.
     */
    BIBA("bi", "Biba", "biba", R.drawable.logo_biba, "http://www.biba.in") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads data-pid from the productdetail_container div.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='productdetail_container']\").getAttribute('data-pid')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the og:title content as it stands.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:title']\").getAttribute('content')", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Reads the sp_amt span inside the price span, trims it, and removes every
            // comma.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[itemprop='price']\").querySelector(\"span[class='sp_amt']\").innerText.trim().replace(/,/g,\"\")", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Reads the src of the first img with itemprop image.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"img[itemprop='image']\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        // Uses the "/p/" substring rule.
        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("/p/");
        }
    },
    /**
     * Five-argument constant with code "fl".
     */
    FABALLEY("fl", "Faballey", "faballey", R.drawable.logo_faballey, "http://www.faballey.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads data-pid from the first list that carries it.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"ul[data-pid]\").getAttribute('data-pid')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the first h1's innerText, trimmed.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"h1\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Reads the data of the last child node of the first p under prodSlname and trims it.
            // If that last child is an element rather than a text node, data is undefined and trim
            // throws.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='prodSlname']\").querySelector(\"p\").lastChild.data.trim()", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the prodSlider div.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='prodSlider']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)-\\d+");
        }
    },
    /**
     * Three-argument constant with code "so". Every extractor is empty and isProductPage always
     * returns false, so its scrape stops at the check.
     */
    SOCH("so", "Soch", "soch") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            // Only id and title would be called, and both are empty.
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Five-argument constant with code "vm".
     */
    VEROMODA("vm", "Veromoda", "veromoda", R.drawable.logo_veromoda, "http://www.veromoda.in/") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads the value attribute of the input named product.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[name='product']\").getAttribute('value')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the product-name div's innerText, trimmed.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='product-name']\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Reads the special price first, and the regular price only if that lookup throws.
            // Both drop three leading characters and every comma.
            JsEvaluator.evaluate(activity, webView, "try{\n document.querySelector(\"p[class='special-price']\").querySelector(\"span[class='price']\").innerText.substring(3).replace(/,/g,\"\");\n}catch(err){\n document.querySelector(\"span[class='regular-price']\").querySelector(\"span[class='price']\").innerText.substring(3).replace(/,/g,\"\");\n}", 3);
        }

        // Takes the img inside the first slide, data-slick-index 0.
        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"li[data-slick-index='0']\").querySelector(\"img\").src", 4);
        }

        // Stock is always reported as false.
        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)-\\d+(\\.html)") || webView.getUrl().contains("/product/");
        }
    },
    /**
     * Five-argument constant with code "aj".
     */
    AJIO("aj", "Ajio", "ajio", R.drawable.logo_ajio, "http://www.ajio.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            JsEvaluator.evaluate(activity, webView, "window.location.href.split('/p/')[1]", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the prod-name heading's innerText, trimmed.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"h1[class='prod-name']\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Trims, drops the first four characters, and then removes every comma.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='prod-sp']\").innerText.trim().substring(4).replace(/,/g,\"\")", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the img-container div.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='img-container']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            // Requires "/p/" somewhere in the URL, the same test as extractId's split.
            return webView.getUrl().matches("(.*)/p/(.*)");
        }
    },
    /**
     * Three-argument constant with code "ba". All extractors are empty and isProductPage is always
     * false, so its scrape does nothing past the check.
     */
    BATA("ba", "Bata", "bata") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "bo". It has the same empty extractors and always-false
     * page rule as "ba".
     */
    BABYOYE("bo", "Babyoye", "babyoye") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "bs". It has empty extractors and an always-false page
     * rule, so its scrape never runs an extractor.
     */
    BOMBAYSHIRT("bs", "Bombay Shirt", "bombayshirt") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "cm". Its scrape stops at isProductPage, which always
     * returns false.
     */
    COOLMANGO("cm", "Coolmango", "coolmango") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "do". It has empty extractors and an always-false page
     * rule.
     */
    DAILYOBJECTS("do", "Daily Objects", "dailyobjects") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "eb". Only extractTitle holds a script, but isProductPage
     * always returns false, so scrapeProductPage never calls it. Its code is still handled by
     * appendAffiliateTag.
     */
    EBAY("eb", "Ebay", "ebay") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Would yield the trimmed text of the div with itemprop name.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[itemprop='name']\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "fy". It has empty extractors and an always-false page
     * rule.
     */
    FASHIONANDYOU("fy", "Fashion and You", "fashionandyou") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "fa". It has empty extractors and an always-false page
     * rule.
     */
    FASHIONARA("fa", "Fashionara", "fashionara") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "fc". It has id and title scripts, but isProductPage
     * always returns false, so scrapeProductPage never runs them.
     */
    FIRSTCRY("fc", "Firstcry", "firstcry") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Takes the second label, index 1, nested inside the th-productid label and yields its
            // innerText.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"label[class='th-productid']\").querySelectorAll(\"label\")[1].innerText", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Would yield the trimmed text of the h1 with itemprop name.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"h1[itemprop='name']\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "hs". It has id and title scripts, but its page rule
     * always returns false.
     */
    HOMESHOP("hs", "Homeshop", "homeshop") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads the value attribute of the productId input.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[name='productId']\").getAttribute('value')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Reads the twitter:title meta content.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[name='twitter:title']\").getAttribute('content')", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "ho". It has empty extractors and an always-false page
     * rule.
     */
    HOPSCOTCH("ho", "Hopscotch", "hopscotch") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Three-argument constant with code "ib". Only extractTitle holds a script, and the
     * always-false page rule keeps it from running during a scrape.
     */
    INFIBEAM("ib", "Infibeam", "infibeam") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // The attribute selector compares the whole class string, including the trailing space
            // inside the quotes. A class written without that space does not match.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"h1[class='product-title-big ']\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Five-argument constant with code "it". It is the second constant that reads availability
     * from the page.
     */
    ITOKRI("it", "Itokri", "itokri", R.drawable.logo_itokri, "https://www.itokri.com/") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads data-product-id from the first form that carries it.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"form[data-product-id]\").getAttribute('data-product-id')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Reads the itemprop name meta content.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[itemprop='name']\").getAttribute('content')", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Takes og:price:amount and removes every comma. For example, "1,250.00" gives
            // "1250.00".
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:price:amount']\").getAttribute('content').replace(/,/g,\"\")", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the img-container div.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='img-container']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Yields true, meaning out of stock, only when og:availability is exactly "oos". Any
            // other value gives false, and a missing tag makes the script throw.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:availability']\").getAttribute('content')==='oos'", 5);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        // Case-sensitive test for "/products/", unlike the "rn" constant, which lower-cases first.
        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().contains("/products/");
        }
    },
    /**
     * Five-argument constant with code "jp".
     */
    JAYPORE("jp", "Jaypore", "jaypore", R.drawable.logo_jaypore, "http://www.jaypore.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Uses the same "-p" plus digits rule as the "lr" constant, but on the path only. The
            // global match returns every hit, and index 0 is the first. For example,
            // /silk-saree-p12345 gives 12345.
            JsEvaluator.evaluate(activity, webView, "window.location.pathname.match(/-p\\d+/g)[0].slice(2)", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the productName h4's innerText, trimmed.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"h4[class='productName']\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Yields the dPrice span's text, trimmed, with any commas kept.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[id='dPrice']\").innerText.trim()", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the swiper-wrapper div.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='swiper-wrapper']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            // Same rule as the "lr" constant: "-p" followed by digits anywhere in the URL.
            return webView.getUrl().matches("(.*)-p\\d+(.*)");
        }
    },
    /**
     * Three-argument constant with code "ki". It has empty extractors and an always-false page
     * rule.
     */
    KILOL("ki", "Kilol", "kilol") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    },
    /**
     * Five-argument constant with code "mi".
     */
    MIRRAW("mi", "Mirraw", "mirraw", R.drawable.logo_mirraw, "http://www.mirraw.com/") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads the content attribute of the productID span rather than its text.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[itemprop='productID']\").getAttribute('content')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Reads the content attribute of the itemprop name span.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[itemprop='name']\").getAttribute('content')", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Drops three leading characters, then trims, then removes every comma.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='product_discount_price left']\").innerText.substring(3).trim().replace(/,/g,\"\")", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Reads the src of the design_image img.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"img[class='design_image']\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            // Any URL containing "/designers/" counts as a product page.
            return webView.getUrl().contains("/designers/");
        }
    },
    /**
     * Five-argument constant with code "nn".
     */
    NNNOW("nn", "Nnnow", "nnnow", R.drawable.logo_nnnow, "https://www.nnnow.com/") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Splits the path on hyphens and keeps the last piece. For example, /blue-tee-ABC123
            // gives ABC123, and a path without a hyphen is returned whole.
            JsEvaluator.evaluate(activity, webView, "window.location.pathname.split('-')[window.location.pathname.split('-').length-1]", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Takes the wrapper's trimmed text and turns each line break, whether \r\n, \r or \n,
            // into one space. For example, "Brand\nBlue Tee" gives "Brand Blue Tee".
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='nw-productinfo-content-wrapper']\").innerText.trim().replace(/(?:\\r\\n|\\r|\\n)/g, ' ')", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Yields the price span's innerText as shown.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[itemprop='price']\").innerText", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Uses the img in the carousel's second list item, index 1, not the first.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"ul[class='pdp-carousel']\").querySelectorAll(\"li\")[1].querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)-[A-Z|0-9]+");
        }
    },
    /**
     * Five-argument constant with code "sh".
     */
    SHIMPLY("sh", "Shimply", "shimply", R.drawable.logo_shimply, "https://www.shimply.com/") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Uses the same path rule as the "jp" constant. For example, /brass-lamp-p98765 gives
            // 98765.
            JsEvaluator.evaluate(activity, webView, "window.location.pathname.match(/-p\\d+/g)[0].slice(2)", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the itemprop name span's innerText, trimmed.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[itemprop='name']\").innerText.trim()", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Yields the product_sale_price div's innerText as shown.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[id='product_sale_price']\").innerText", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img in the thumbs list, whose class must be exactly "thumbs
            // list-unstyled".
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"ul[class='thumbs list-unstyled']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)-p\\d+");
        }
    },
    /**
     * Three-argument constant with code "sj". It has empty extractors and an always-false page
     * rule.
     */
    SHOPCJ("sj", "ShopCj", "shopcj") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }

    },
    /**
     * Five-argument constant with code "sb".
     */
    STALKBUYLOVE("sb", "StalkBuyLove", "stalkbuylove", R.drawable.logo_stalkbuylove, "http://www.stalkbuylove.com") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {
            // Reads the value attribute of the input named product.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"input[name='product']\").getAttribute('value')", 1);
        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {
            // Uses the og:title content as it stands.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"meta[property='og:title']\").getAttribute('content')", 2);
        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {
            // Yields the itemprop price span's innerText.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"span[itemprop='price']\").innerText", 3);
        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {
            // Takes the first img inside the active carousel item.
            JsEvaluator.evaluate(activity, webView, "document.querySelector(\"div[class='owl-item activeItem']\").querySelector(\"img\").src", 4);
        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {
            // Stock is always reported as false.
            activity.onProcessOutOfStock(false);
        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
                extractPrice(activity, webView);
                extractImage(activity, webView);
                extractAvailability(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return webView.getUrl().matches("(.*)-\\d+-SBLPR(.*)");
        }
    },
    /**
     * Three-argument constant with code "zv". It has empty extractors and an always-false page
     * rule, so its scrape does nothing past the check.
     */
    ZOVI("zv", "Zovi", "zovi") {
        @Override
        protected void extractId(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractTitle(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractPrice(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractImage(final WebViewActivity activity, WebView webView) {

        }

        @Override
        protected void extractAvailability(final WebViewActivity activity, WebView webView) {

        }

        @Override
        public void scrapeProductPage(WebViewActivity activity, WebView webView) {
            if (isProductPage(webView)) {
                DebugLog.log("In product page");
                activity.setSearching();
                extractId(activity, webView);
                extractTitle(activity, webView);
            }
        }

        @Override
        public boolean isProductPage(WebView webView) {
            return false;
        }
    };

    /**
     * code is the two-letter value that appendAffiliateTag compares, ignoring case. displayName is
     * the shown name. key is a lower-case shop key.
     */
    private String code, displayName, key;
    /**
     * -1 for constants built without a logo.
     */
    private int logoResId;
    /**
     * null for constants built with three arguments. getAffiliateUrl passes it straight to
     * appendAffiliateTag.
     */
    private String homeUrl;

    /**
     * Used by constants that have no logo or home page, and delegates with -1 and null.
     */
    Sites(String code, String displayName, String key) {
        this(code, displayName, key, -1, null);
    }

    /**
     * Stores all five values as given, with no checks.
     */
    Sites(String code, String displayName, String key, int logoResId, String homeUrl) {
        this.code = code;
        this.displayName = displayName;
        this.key = key;
        this.logoResId = logoResId;
        this.homeUrl = homeUrl;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKey() {
        return key;
    }

    public int getLogoResId() {
        return logoResId;
    }

    public String getAffiliateUrl() {
        return appendAffiliateTag(homeUrl, code);
    }

    // Turns a product URL into the affiliate link of the given site code; unknown codes and empty URLs are returned as they are.
    public static String appendAffiliateTag(String productUrl, String site) {
        // Starts as the input, so a null or empty URL, the "pt" code, and any code with no branch
        // below all return the URL unchanged.
        String tag = productUrl;
        // Only the "az", "fk", "sd" and "ab" branches fill this map. The other branches build
        // their link by string concatenation.
        HashMap<String, String> params = new HashMap<>();
        // The null check runs before site is used, so with a null or empty URL, site is not read
        // at all.
        if (productUrl != null && !productUrl.isEmpty()) {
            // These branches add query pairs to the product URL through appendParams, which also
            // adds mct_param. The pair order in the result follows HashMap iteration, not
            // insertion order.
            if (site.equalsIgnoreCase("az")) {
                params.put("tag", "YOUR_AMAZON_ASSOCIATE_TAG");
                params.put("ascsubtag", "makkhi_web");
                tag = appendParams(productUrl, params);
            } else if (site.equalsIgnoreCase("fk")) {
                params.put("affid", "YOUR_FLIPKART_AFFILIATE_ID");
                params.put("affExtParam1", "makkhi_app");
                params.put("affExtParam2", "makkhi_results_page");
                tag = appendParams(productUrl, params);
            } else if (site.equalsIgnoreCase("sd")) {
                params.put("utm_source", "aff_prog");
                params.put("utm_campaign", "afts");
                params.put("offer_id", "17");
                params.put("aff_id", "YOUR_SNAPDEAL_AFFILIATE_ID");
                params.put("aff_sub", "makkhi_results_page");
                params.put("source", "mchs_appn");
                tag = appendParams(productUrl, params);
            } else if (site.equalsIgnoreCase("pt")) {
                // Explicit pass-through: the product URL comes back as it is.
                tag = productUrl;
            } else if (site.equalsIgnoreCase("my")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_MYNTRA_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("ja")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_JABONG_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("tc")) {
                // The encoded product URL becomes the url parameter. The already percent-encoded
                // text after it decodes to a ?cid=... query, so that query ends up inside the url
                // value rather than on the outer link.
                tag = "http://tatacliqaffiliates.go2cloud.org/aff_c?offer_id=2&aff_id=YOUR_TATACLIQ_AFFILIATE_ID&url=" + encodeUrl(productUrl) + "%3Fcid%3Daf%3Ahomepage%3A{affiliate_name}%3Ahasoffers%3A15032017&source=makkhidesktop&aff_sub=smartditto&aff_sub2=mchs_appn";
            } else if (site.equalsIgnoreCase("ab")) {
                // Here the utm pairs, plus the mct_param pair that appendParams adds, are appended
                // to the product URL first. The tagged URL as a whole is then encoded into the url
                // parameter of the tracking link.
                params.put("utm_source", "vcommission");
                params.put("utm_medium", "affiliate");
                tag = "http://tracking.vcommission.com/aff_c?offer_id=2361&aff_sub=mchs_appn&" +
                        "aff_id=YOUR_VCOMMISSION_AFFILIATE_ID&source=makkhi_appn&url=" + encodeUrl(appendParams(productUrl, params));
            } else if (site.equalsIgnoreCase("aj")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_AJIO_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("ad")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_AD_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("al")) {
                // Same wrapping pattern, but on a different tracking host.
                tag = "https://alitems.com/g/YOUR_ALITEMS_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("bi")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_BIBA_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("ch")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_CHUMBAK_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("eb")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_EBAY_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("hu")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_HU_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("lr")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_LIMEROAD_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("mf")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_MF_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("nn")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_NNNOW_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("sn")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_SN_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("sr")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_SR_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("sb")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_STALKBUYLOVE_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            } else if (site.equalsIgnoreCase("vo")) {
                tag = "https://ad.admitad.com/g/YOUR_ADMITAD_VOONIK_LINK_ID/?ulp=" + encodeUrl(productUrl) + "&subid=makkhi_appn";
            }
        }
        // The unchanged input when no branch applied.
        return tag;
    }

    /**
     * URLEncoder uses form encoding. For example, "/" becomes %2F, "?" becomes %3F, "=" becomes
     * %3D and a space becomes "+".
     */
    private static String encodeUrl(String productUrl) {
        String urlEncoded;
        try {
            urlEncoded = URLEncoder.encode(productUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            urlEncoded = "";
        }
        return urlEncoded;
    }

    private static String appendParams(String url, HashMap<String, String> params) {
        // Adds a fixed pair to the caller's own map, so the map holds it after the call. Because
        // of this pair, the map is never empty and the substring below always has a leading "&" to
        // remove.
        params.put("mct_param","makkhi_result_click");
        String taggedUrl = "";
        String paramStr = "";
        // Keys and values are appended as given, without encoding, in HashMap iteration order.
        for (String key : params.keySet()) {
            paramStr += "&" + key + "=" + params.get(key);
        }
        // Drops the "&" in front of the first pair. For example, "&tag=x&mct_param=y" becomes
        // "tag=x&mct_param=y".
        paramStr = paramStr.substring(1);
        if (url.indexOf('?') == -1) {
            taggedUrl = url + "?" + paramStr;
        } else {
            taggedUrl = url + "&" + paramStr;
        }
        return taggedUrl;
    }

    /**
     * Each implementation either sends a script with number 1 through JsEvaluator or does nothing.
     */
    protected abstract void extractId(final WebViewActivity activity, WebView webView);

    /**
     * Decides from the WebView's current URL alone whether the page is a product page. It is
     * public so that callers can test a URL before scraping.
     */
    public abstract boolean isProductPage(WebView webView);

    /**
     * Sends a script with number 2, or does nothing.
     */
    protected abstract void extractTitle(final WebViewActivity activity, WebView webView);

    /**
     * Sends a script with number 3, or does nothing. Several implementations clean the text by
     * dropping leading characters or commas.
     */
    protected abstract void extractPrice(final WebViewActivity activity, WebView webView);

    /**
     * Sends a script with number 4, usually reading an img src or an Open Graph image URL.
     */
    protected abstract void extractImage(final WebViewActivity activity, WebView webView);

    /**
     * Either sends a boolean script with number 5, calls onProcessOutOfStock(false) directly, or
     * does nothing.
     */
    protected abstract void extractAvailability(final WebViewActivity activity, WebView webView);

    /**
     * Entry point for a loaded page. Implementations check isProductPage and call setSearching
     * before starting any extraction, except the "sc" constant, which checks neither.
     */
    public abstract void scrapeProductPage(WebViewActivity activity, WebView webView);


}
