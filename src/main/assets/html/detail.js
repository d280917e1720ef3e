// The script art-detail.html and appr-detail.html share (the template engine includes it into each page): helpers,
// the native callbacks, the author, the body and the counts.
function esc(s) {
  return String(s == null ? "" : s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}
function cached(id, src) {
  return (IMG_CACHE && typeof IMG_CACHE === "object" && IMG_CACHE[id]) ? IMG_CACHE[id] : null;
}
function imageHtml(id, img) {
  var local = cached(id, img.src);
  if (local) return '<img id="img' + id + '" src="' + esc(local) + '">';
  if (ENABLE_IMG || IS_WIFI) return '<img id="img' + id + '" src="' + esc(img.src) + '">';
  return '<a class="img-hold" id="img' + id + '" href="up://image_cache?id=' + id + '&src=' + encodeURIComponent(img.src) + '">点击加载图片</a>';
}
function renderBody(body) {
  if (!body || !body.content) return "";
  var html = esc(body.content);
  html = html.replace(/\{\{img:(\d+)\}\}/g, function (m, k) {
    var img = body.imgs && body.imgs[k];
    return img ? imageHtml(k, img) : "";
  });
  html = html.replace(/\{\{link:(\d+)\}\}/g, function (m, k) {
    var l = body.links && body.links[k];
    return l ? '<a href="' + esc(l.url) + '">' + esc(l.title || l.url) + '</a>' : "";
  });
  html = html.replace(/\{\{topic:([^|}]*)\|([^}]*)\}\}/g, function (m, text) { return "#" + text + "#"; });
  return html.replace(/\n/g, "<br>");
}
function setFollow(on) {
  var f = document.getElementById("follow");
  f.className = on ? "on" : "";
  f.textContent = on ? "已关注" : "关注";
  f.href = on ? "up://user/uninterest" : "up://user/interest";
}
window.__up_interest_done = function (flag) { setFollow(String(flag) === "1"); };
window.__up_load_img_done = function (id, url) {
  var e = document.getElementById("img" + id);
  if (e && url) { var i = document.createElement("img"); i.id = "img" + id; i.src = url; e.parentNode.replaceChild(i, e); }
};
window.__up_load_hd_file_done = window.__up_load_img_done;

var a = data.author || {};
document.getElementById("authorPic").src = a.headpic || "";
document.getElementById("authorName").textContent = a.nickname || "";
document.getElementById("authorName").href = "://user/homepage?userid=" + a.authorId;
if (a.authorId == USER_ID) document.getElementById("follow").style.display = "none";
setFollow(data.hasInterestUser == 1);
document.getElementById("body").innerHTML = renderBody(data.body);
document.getElementById("commentNum").textContent = data.commentNum || 0;
document.getElementById("collectNum").textContent = data.collectNum || 0;
