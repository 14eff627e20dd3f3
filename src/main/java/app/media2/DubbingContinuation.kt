package app.media2
