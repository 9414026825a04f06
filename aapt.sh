#!/bin/bash
# Unpack the AARs that maven-dependency-plugin copied to target/dependency, put their classes into
# target/classes, compile all resources with aapt into target/app.ap_ and compile the R classes.
set -e
command -v aapt >/dev/null || { apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip; }
cd "$(dirname "$0")"; T=target; rm -rf $T/aar $T/gen; mkdir -p $T/classes $T/gen $T/aar
S=(-S src/main/res); P=com.tordenix
for a in $T/dependency/*.aar; do
  d=$T/aar/$(basename $a .aar); unzip -qo $a -d $d
  if [ -f $d/classes.jar ]; then unzip -qo $d/classes.jar -d $T/classes; fi
  if [ -d $d/res ]; then S+=(-S $d/res); find $d/res -path '*/values*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e 's/"android:lStar"/"android_lStar" format="float"/' {} +; fi
  if [ -s $d/R.txt ]; then P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/app.ap_ --extra-packages $P
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
