/*
 * Converts a plain or HTML-bearing string into a styled SpannableStringBuilder whose links open
 * when tapped. buildLinkText finds the <a href> anchors and records each one as a LinkMatch. It
 * then rebuilds the text in order: the plain stretch before each anchor goes through applySpans,
 * and the anchor itself goes through createLinkSpan. applySpans marks URLs, dotted IPv4 addresses
 * and e-mail addresses with clickable spans plus a colour span. The nested span classes route each
 * tap to LinkUtils.
 */
package com.dornevik.kdt.utils;

import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * Pads the label with one space on each side and styles only the label itself. For example,
     * "abc" becomes " abc ", with both spans covering indices 1 to 4 (end exclusive), so the
     * padding stays unlinked and uncoloured.
     */
    private static SpannableString createLinkSpan(String text, String url, int color) {
        SpannableString spannableString = new SpannableString(" " + text + " ");
        spannableString.setSpan(new MyURLSpan(url), 1, text.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color), 1, text.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    // Turns <a href> anchors into link spans and links URLs, IPs and e-mails in the text between them.
    public static SpannableStringBuilder buildLinkText(String text, int color) {
        // Output is appended strictly left to right, so the plain text and the links keep their
        // original order.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        List<LinkMatch> links = new ArrayList<LinkMatch>();

        // The anchor pattern declares three groups: group 1 is the href value and group 2 is the
        // visible text. The groupCount check therefore passes for every match.
        Matcher matcher = RegexUtil.anchorMatcher(text);
        while (matcher.find()) {
            if (matcher.groupCount() >= 3) {
                links.add(new LinkMatch(matcher.start(), matcher.end(), matcher.group(1), matcher.group(2)));
            }
        }

        // Each anchor is preceded by the gap since the previous anchor's end, or since index 0 for
        // the first one. For example, in "see <a href="u">x</a> ok" the text "see " goes through
        // applySpans, and then " x " becomes a link to u.
        for (int i = 0; i < links.size(); i++) {
            int start = links.get(i).getStart();
            String prevText = text.substring(i == 0 ? 0 : links.get(i - 1).getEnd(), start);
            builder.append(applySpans(prevText, color));
            builder.append(RegexUtil.createLinkSpan(links.get(i).getText(), links.get(i).getUrl(), color));
        }
        // With no anchors the whole string is scanned for URLs, IPs and e-mails. Otherwise only
        // the tail after the last anchor is still to be added.
        if (links.size() == 0) {
            builder.append(applySpans(text, color));
        } else {
            String lastText = text.substring(links.get(links.size() - 1).getEnd(), text.length());
            builder.append(applySpans(lastText, color));
        }
        return builder;
    }

    /**
     * Matches one fixed alternation of tokens: bracketed forms, codes that begin with a slash, and
     * a few HTML-escaped slash codes. A new caller must loop over find() itself, because nothing
     * in this class consumes the result.
     */
    public static Matcher emojiMatcher(String text) {
        Pattern pattern =
                Pattern.compile("(?:\\[(?:\\\u5fae\\\u7b11\\]|\\\u6487\\\u5634\\]|\\\u8272\\]|\\\u53d1(?:\\\u5446\\]|\\\u6012\\]|\\\u6296\\])|\\\u5f97\\\u610f\\]|\\\u6d41(?:\\\u6cea\\]|\\\u6c57\\])|\\\u5bb3\\\u7f9e\\]|\\\u95ed\\\u5634\\]|\\\u7761\\]|\\\u5927\\\u54ed\\]|\\\u5c34\\\u5c2c\\]|\\\u8c03\\\u76ae\\]|\\\u5472\\\u7259\\]|\\\u60ca(?:\\\u8bb6\\]|\\\u6050\\])|\\\u96be\\\u8fc7\\]|\\\u9177\\]|\\\u51b7\\\u6c57\\]|\\\u6293\\\u72c2\\]|\\\u5410\\]|\\\u5077\\\u7b11\\]|\\\u6109\\\u5feb\\]|\\\u767d\\\u773c\\]|\\\u50b2\\\u6162\\]|\\\u9965\\\u997f\\]|\\\u56f0\\]|\\\u61a8\\\u7b11\\]|\\\u60a0\\\u95f2\\]|\\\u594b\\\u6597\\]|\\\u5492\\\u9a82\\]|\\\u7591\\\u95ee\\]|\\\u5618\\]|\\\u6655\\]|\\\u75af\\\u4e86\\]|\\\u8870\\]|\\\u9ab7\\\u9ac5\\]|\\\u6572\\\u6253\\]|\\\u518d\\\u89c1\\]|\\\u64e6\\\u6c57\\]|\\\u62a0\\\u9f3b\\]|\\\u9f13\\\u638c\\]|\\\u7cd7\\\u5927\\\u4e86\\]|\\\u574f\\\u7b11\\]|\\\u5de6(?:\\\u54fc\\\u54fc\\]|\\\u592a\\\u6781\\])|\\\u53f3(?:\\\u54fc\\\u54fc\\]|\\\u592a\\\u6781\\])|\\\u54c8\\\u6b20\\]|\\\u9119\\\u89c6\\]|\\\u59d4\\\u5c48\\]|\\\u5feb\\\u54ed\\\u4e86\\]|\\\u9634\\\u9669\\]|\\\u4eb2\\\u4eb2\\]|\\\u5413\\]|\\\u53ef\\\u601c\\]|\\\u83dc\\\u5200\\]|\\\u897f\\\u74dc\\]|\\\u5564\\\u9152\\]|\\\u7bee\\\u7403\\]|\\\u4e52\\\u4e53\\]|\\\u5496\\\u5561\\]|\\\u996d\\]|\\\u732a\\\u5934\\]|\\\u73ab\\\u7470\\]|\\\u51cb\\\u8c22\\]|\\\u5634\\\u5507\\]|\\\u7231(?:\\\u5fc3\\]|\\\u4f60\\]|\\\u60c5\\])|\\\u5fc3\\\u788e\\]|\\\u86cb\\\u7cd5\\]|\\\u95ea\\\u7535\\]|\\\u70b8\\\u5f39\\]|\\\u5200\\]|\\\u8db3\\\u7403\\]|\\\u74e2\\\u866b\\]|\\\u4fbf\\\u4fbf\\]|\\\u6708\\\u4eae\\]|\\\u592a\\\u9633\\]|\\\u793c\\\u7269\\]|\\\u62e5\\\u62b1\\]|\\\u5f3a\\]|\\\u5f31\\]|\\\u63e1\\\u624b\\]|\\\u80dc\\\u5229\\]|\\\u62b1\\\u62f3\\]|\\\u52fe\\\u5f15\\]|\\\u62f3\\\u5934\\]|\\\u5dee\\\u52b2\\]|NO\\]|OK\\]|\\\u98de\\\u543b\\]|\\\u8df3(?:\\\u8df3\\]|\\\u7ef3\\])|\\\u6004\\\u706b\\]|\\\u8f6c\\\u5708\\]|\\\u78d5\\\u5934\\]|\\\u56de\\\u5934\\]|\\\u6295\\\u964d\\]|\\\u6fc0\\\u52a8\\]|\\\u4e71\\\u821e\\]|\\\u732e\\\u543b\\])|\\/(?:\\:(?:8(?:\\-\\)|\\*)|\\:(?:8|\\)|\\~|B|\\||\\&(?:lt\\;|\\#x27\\;(?:\\(|\\|)|gt\\;)|\\$|X|Z|\\-(?:\\||S|O)|\\@|P|D|O|\\(|\\+|Q|T|d|g|\\!|L|\\,\\@|\\*)|\\-\\-b|\\,\\@(?:P|\\-D|o|f|x|\\@|\\!)|\\|\\-\\)|\\?|\\!\\!\\!|xx|b(?:ye|eer|a(?:sketb|d)|reak|ome)|w(?:ipe|eak)|dig|h(?:andclap|eart|ug|iphot)|\\&(?:amp\\;(?:\\-\\(|\\&gt\\;)|lt\\;(?:\\@|W\\&gt\\;|L\\&gt\\;|O\\&gt\\;|\\&amp\\;)|gt\\;\\-\\|)|B\\-\\)|\\@(?:\\&gt\\;|x|\\)|\\@)|P\\-\\(|X\\-\\)|p(?:d|ig)|o[okY]|c(?:offee|ake|ircle)|eat|rose|f(?:ade|ootb)|s(?:h(?:owlove|it|a(?:re|ke))|un|trong|kip)|l(?:i|adybug|vu|ove)|k(?:n|otow|iss)|moon|gift|v|j(?:j|ump)|no|turn|\\#\\-0)|\\\u5fae\\\u7b11|\\\u6487\\\u5634|\\\u8272|\\\u53d1(?:\\\u5446|\\\u6012|\\\u6296)|\\\u5f97\\\u610f|\\\u6d41(?:\\\u6cea|\\\u6c57)|\\\u5bb3\\\u7f9e|\\\u95ed\\\u5634|\\\u7761|\\\u5927(?:\\\u54ed|\\\u5175)|\\\u5c34\\\u5c2c|\\\u8c03\\\u76ae|\\\u5472\\\u7259|\\\u60ca(?:\\\u8bb6|\\\u6050)|\\\u96be\\\u8fc7|\\\u9177|\\\u51b7\\\u6c57|\\\u6293\\\u72c2|\\\u5410|\\\u5077\\\u7b11|\\\u53ef(?:\\\u7231|\\\u601c)|\\\u767d\\\u773c|\\\u50b2\\\u6162|\\\u9965\\\u997f|\\\u56f0|\\\u61a8\\\u7b11|\\\u594b\\\u6597|\\\u5492\\\u9a82|\\\u7591\\\u95ee|\\\u5618|\\\u6655|\\\u6298\\\u78e8|\\\u8870|\\\u9ab7\\\u9ac5|\\\u6572\\\u6253|\\\u518d\\\u89c1|\\\u64e6\\\u6c57|\\\u62a0\\\u9f3b|\\\u9f13\\\u638c|\\\u7cd7\\\u5927\\\u4e86|\\\u574f\\\u7b11|\\\u5de6(?:\\\u54fc\\\u54fc|\\\u592a\\\u6781)|\\\u53f3(?:\\\u54fc\\\u54fc|\\\u592a\\\u6781)|\\\u54c8\\\u6b20|\\\u9119\\\u89c6|\\\u59d4\\\u5c48|\\\u5feb\\\u54ed\\\u4e86|\\\u9634\\\u9669|\\\u4eb2\\\u4eb2|\\\u5413|\\\u83dc\\\u5200|\\\u897f\\\u74dc|\\\u5564\\\u9152|\\\u7bee\\\u7403|\\\u4e52\\\u4e53|\\\u5496\\\u5561|\\\u996d|\\\u732a\\\u5934|\\\u73ab\\\u7470|\\\u51cb\\\u8c22|\\\u793a\\\u7231|\\\u7231(?:\\\u5fc3|\\\u4f60|\\\u60c5)|\\\u5fc3\\\u788e|\\\u86cb\\\u7cd5|\\\u95ea\\\u7535|\\\u70b8\\\u5f39|\\\u5200|\\\u8db3\\\u7403|\\\u74e2\\\u866b|\\\u4fbf\\\u4fbf|\\\u6708\\\u4eae|\\\u592a\\\u9633|\\\u793c\\\u7269|\\\u62e5\\\u62b1|\\\u5f3a|\\\u5f31|\\\u63e1\\\u624b|\\\u80dc\\\u5229|\\\u62b1\\\u62f3|\\\u52fe\\\u5f15|\\\u62f3\\\u5934|\\\u5dee\\\u52b2|NO|OK|\\\u98de\\\u543b|\\\u8df3(?:\\\u8df3|\\\u7ef3)|\\\u6004\\\u706b|\\\u8f6c\\\u5708|\\\u78d5\\\u5934|\\\u56de\\\u5934|\\\u6325\\\u624b|\\\u6fc0\\\u52a8|\\\u8857\\\u821e|\\\u732e\\\u543b))|/::<|/::'\\(|/::>|/:&-\\(|/:<@|/:@>|/:>-\\||/::'\\||/:<W>|/:<L>|/:<O>|/:<&|/:&>");

        return pattern.matcher(text);
    }

    private static SpannableString applySpans(String text, int color) {
        SpannableString ss = new SpannableString(text);

        // URLs are found anywhere in the segment, and each match gets a MyURLSpan plus the colour.
        Matcher matcher = RegexUtil.urlMatcher(text);
        while (matcher.find()) {
            ss.setSpan(new MyURLSpan(matcher.group()), matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // The IP pattern is anchored with ^ and $, so find() succeeds only when the whole segment
        // is exactly an IPv4 address. An address embedded in a sentence is not linked.
        matcher = RegexUtil.ipMatcher(text);
        while (matcher.find()) {
            ss.setSpan(new IpSpan(matcher.group()), matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // Also anchored at both ends, so only a segment that is entirely one e-mail address gets
        // an EmailSpan.
        matcher = RegexUtil.emailMatcher(text);
        while (matcher.find()) {
            ss.setSpan(new EmailSpan(matcher.group()), matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return ss;
    }

    public static Matcher anchorMatcher(String text) {
        // The href must be double-quoted, must contain no '>', and must be followed directly by
        // '">'. Link text is matched lazily, up to the first closing </a>.
        Pattern pattern = Pattern.compile("<a [^>]*href=\"([^>]*)\">(.*?)(</a>)");
        return pattern.matcher(text);
    }

    public static Matcher urlMatcher(String text) {
        // A scheme of http, ftp or https is required. The host is either dotted labels ending in a
        // 2 to 6 letter suffix, or a dotted quad. Any number of ':port' groups of up to 4 digits
        // may follow. The /-~ range inside the path class admits every ASCII character from '/' to
        // '~'.
        Pattern pattern = Pattern
                .compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?");
        return pattern.matcher(text);
    }

    public static Matcher ipMatcher(String text) {
        Pattern pattern = Pattern
                .compile("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
        return pattern.matcher(text);
    }

    public static Matcher emailMatcher(String text) {
        Pattern pattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return pattern.matcher(text);
    }

    /**
     * A URLSpan whose tap goes through LinkUtils.openLink instead of URLSpan's default behaviour.
     */
    public static class MyURLSpan extends URLSpan {
        public MyURLSpan(String url){
            super(url);
        }

        /**
         * super.onClick is not called, so only LinkUtils handles the tap.
         */
        @Override
        public void onClick(View widget) {
            NBSEventTrace.onClickEvent(widget);
            // The stored URL is round-tripped through Uri.parse and toString before it is handed
            // on.
            String uri = Uri.parse(getURL()).toString();
            com.dornevik.kdt.utils.LinkUtils.openLink(widget.getContext(), uri);
        }
    }

    /**
     * A clickable span for a matched e-mail address; the address is held as plain text.
     */
    public static class EmailSpan extends ClickableSpan {
        private String email;

        public EmailSpan(String email) {
            this.email = email;
        }

        @Override
        public void onClick(View widget) {
            NBSEventTrace.onClickEvent(widget);
            com.dornevik.kdt.utils.LinkUtils.openEmail(widget.getContext(),email);
        }
    }

    /**
     * A clickable span for a whole-segment IPv4 match.
     */
    public static class IpSpan extends ClickableSpan {
        private String ip;

        public IpSpan(String ip) {
            this.ip = ip;
        }

        @Override
        public void onClick(View widget) {
            NBSEventTrace.onClickEvent(widget);
            // The bare address, with no scheme, is passed to openLink.
            com.dornevik.kdt.utils.LinkUtils.openLink(widget.getContext(),ip);
        }
    }

    /**
     * Records one anchor match. start and end are Matcher offsets of the whole anchor in the
     * source text, with end exclusive, so buildLinkText can cut out the text between anchors.
     */
    public static class LinkMatch {
        private int start, end;
        private String url, text;

        public LinkMatch(int start, int end, String url, String text) {
            this.start = start;
            this.end = end;
            this.url = url;
            this.text = text;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }

        public String getUrl() {
            return url;
        }

        public String getText() {
            return text;
        }
    }
}
