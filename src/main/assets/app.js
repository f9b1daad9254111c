/* Article pages: images load as they scroll into view. */
$(function () {
    $("img[data-original]").lazyload();
});
