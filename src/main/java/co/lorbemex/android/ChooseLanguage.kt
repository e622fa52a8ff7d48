package co.lorbemex.android

/** Picks the language a chat or call is held in from the company's languages; the chat and call set-up use it. */
class ChooseLanguage
