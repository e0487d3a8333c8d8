#!/bin/sh
# Makes one R for every package whose R the selected sources use, and the resource apk,
# from src/main/res and the res/ folders of the served AARs, with Debian's aapt.
# Arguments: the checkout, the selected sources, the R output folder, the resource apk.
set -e
top=$1; src=$2; out=$3; apk=$4
aars=$top/aars/target/unpacked
res="-S $top/src/main/res"
for d in "$aars"/*/res; do [ -d "$d" ] && res="$res -S $d"; done
pkgs=$( {
  for m in "$aars"/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m"; done
  # an imported R, or R used bare in its own package
  grep -rhoE '^import +[A-Za-z0-9_.]+\.R *;? *$' "$src" | sed -E 's/^import +//; s/\.R *;? *$//'
  grep -rlE '(^|[^A-Za-z0-9_.])R\.(id|layout|string|drawable|color|dimen|style|styleable|array|mipmap|anim|attr|raw|xml|integer|bool|plurals|menu|animator|font)\.' "$src" |
    xargs -r grep -LE '^import +[A-Za-z0-9_.]+\.R *;? *$' |
    xargs -r sed -n -E 's/^package +([A-Za-z0-9_.]+) *;? *$/\1/p'
} | grep -v '^android$' | grep -v '^com\.dornevik\.kdt$' | sort -u | paste -sd: - )
rm -rf "$out"; mkdir -p "$out"
mkdir -p "$top/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" $res -A "$top/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" ${pkgs:+--extra-packages "$pkgs"} -F "$apk"
