// inner script placeholder
