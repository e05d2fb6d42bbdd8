#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks every AAR in target/aars into
# target/classes and makes the R classes and the resource package with Debian's aapt.
set -euo pipefail
T=target
mkdir -p $T/classes $T/generated-sources/r $T/aar-res
for aar in $T/aars/*.aar; do
    unzip -qo -p "$aar" classes.jar > $T/aar-classes.jar
    unzip -qo $T/aar-classes.jar -d $T/classes -x 'META-INF/*'
done
rm -f $T/aar-classes.jar

# The resources of these six AARs are needed at run time through their R classes.
LIBS="fragment core activity savedstate lifecycle-runtime lifecycle-viewmodel"
RES_ARGS=() PKGS=()
for lib in $LIBS; do
    dir=$T/aar-res/$lib
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo $T/aars/$lib.aar 'res/*' AndroidManifest.xml -d "$dir" || true
    PKGS+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
    # aapt 10 fixes: <id name=".."/> as <item type="id" .../>; no android:lStar attribute.
    find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=\("[^"]*"\)[ ]*\/>/<item type="id" name=\1\/>/g' \
        -e '/<attr name="android:lStar"[ ]*\/>/d' {} +
    RES_ARGS+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_

# androidx.core reads ColorStateListItem_android_lStar, whose attribute aapt 10 can't know.
R=$T/generated-sources/r/androidx/core/R.java
grep -q ColorStateListItem_android_lStar $R || \
    sed -i 's/\(public static final int ColorStateListItem_lStar=\([0-9]*\);\)/\1\n        public static final int ColorStateListItem_android_lStar=\2;/' $R
